/*
 * Wraps one SharedPreferences file with typed getters and setters for staff and record data under
 * fixed keys. Each setter writes through the shared editor and commits at once, so the value is on
 * disk when the call returns. When a key is absent, string getters return "", the two state
 * getters return -1 and getRijieId returns 0.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("StaticFieldLeak")
public class PrefsStore {

    public SharedPreferences prefs;

    /**
     * Created by the first getInstance call; later calls return it whatever context or name they
     * pass, so every caller shares the first file.
     */
    public static PrefsStore instance;

    /**
     * Made once in the constructor and reused for every write; NetworkClient also writes through
     * it directly.
     */
    public SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PrefsStore getInstance(Context context, String name) {
        if (instance == null) instance = new PrefsStore(context, name);
        return instance;
    }

    public String getLogoUrl() {
        return prefs.getString("logourl", "");
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public String getRijie() {
        return prefs.getString("rijie", "");
    }

    public int getRijieState() {
        return prefs.getInt("rijie_state", -1);
    }

    public int getRijieId() {
        return prefs.getInt("rijieid", 0);
    }

    public String getRecord() {
        return prefs.getString("record", "");
    }

    public String getStaffId() {
        return prefs.getString("staffid", "");
    }

    public int getStaffState() {
        return prefs.getInt("staff_state", -1);
    }

    public String getVipDate() {
        return prefs.getString("vipdate", "");
    }

    public void setLogoUrl(String logoUrl) {
        editor.putString("logourl", logoUrl);
        editor.commit();
    }

    /**
     * maxnum, mobile, photourl and staffnum are written by this class but have no getter in it.
     */
    public void setMaxNum(int maxNum) {
        editor.putInt("maxnum", maxNum);
        editor.commit();
    }

    public void setMobile(String mobile) {
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public void setPhotoUrl(String photoUrl) {
        editor.putString("photourl", photoUrl);
        editor.commit();
    }

    public void setRijie(String rijie) {
        editor.putString("rijie", rijie);
        editor.commit();
    }

    public void setRijieState(int state) {
        editor.putInt("rijie_state", state);
        editor.commit();
    }

    public void setRijieId(int rijieId) {
        editor.putInt("rijieid", rijieId);
        editor.commit();
    }

    public void setRecord(String record) {
        editor.putString("record", record);
        editor.commit();
    }

    public void setStaffNum(int staffNum) {
        editor.putInt("staffnum", staffNum);
        editor.commit();
    }

    public void setStaffState(int staffState) {
        editor.putInt("staff_state", staffState);
        editor.commit();
    }

    public void setVipDate(String vipDate) {
        editor.putString("vipdate", vipDate);
        editor.commit();
    }

}
