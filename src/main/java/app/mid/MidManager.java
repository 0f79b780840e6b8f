/*
 * Keeps a device record in up to three stores, keyed 1, 2 and 4. readMid searches them in that
 * order and returns the first record whose mid passes i.n, or else a default record. updateMid
 * starts from that record and sets the new mid. It fills in the device id and MAC address when i.j
 * returns false for the stored ones, stamps the current time, and writes the encoded JSON to each
 * store that reports itself available.
 */
package app.mid;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidManager {
    public static MidManager instance;
    /**
     * Maps each storage key to its store, and readMid looks the stores up by these same keys.
     */
    public Map<Integer, MidStorage> storages = null;
    public Context context = null;

    // Fills in missing device data, then writes the encoded info to every available storage
    public final void updateMid(String mid) {
        String deviceIdValue;
        // Starting from the stored record keeps a saved device id and MAC address whenever i.j
        // accepts them, so usually only the mid and timestamp change.
        MidInfo info = readMid();
        info.mid = mid;
        if (!AppCompatDelegateImpl.i.j(info.deviceId)) {
            Context appContext = this.context;
            // Any Throwable from the telephony lookup is logged and leaves an empty device id, so
            // the update goes on.
            try {
                if (AppCompatDelegateImpl.i.h(appContext, "android.permission.READ_PHONE_STATE")) {
                    String deviceId = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    deviceIdValue = deviceId;
                } else {
                    Log.i("MID", "Could not get permission of android.permission.READ_PHONE_STATE");
                    deviceIdValue = "";
                }
            } catch (Throwable e) {
                Log.w("MID", e);
                deviceIdValue = "";
            }
            info.deviceId = deviceIdValue;
        }
        if (!AppCompatDelegateImpl.i.j(info.macAddress)) {
            Context appContext = this.context;
            // Starts empty, so a failed i.h check, a null WifiManager or a lookup exception each
            // leave an empty MAC address.
            String macAddress = "";
            if (AppCompatDelegateImpl.i.h(appContext, "android.permission.ACCESS_WIFI_STATE")) {
                try {
                    WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        macAddress = wifiManager.getConnectionInfo().getMacAddress();
                    }
                } catch (Exception e) {
                    Log.i("MID", "get wifi address error" + e);
                }
            } else {
                Log.i("MID", "Could not get permission of android.permission.ACCESS_WIFI_STATE");
            }
            info.macAddress = macAddress;
        }
        info.timestamp = System.currentTimeMillis();
        for (Map.Entry<Integer, MidStorage> entry : storages.entrySet()) {
            MidStorage midStorage = entry.getValue();
            String midInfo = info.toString();
            // Unavailable stores are skipped with no log. SharedPreferencesMidStorage always
            // reports itself available, so that store is written on every call.
            if (midStorage.isAvailable()) {
                String encoded = null;
                if (midInfo != null) {
                    try {
                        // The UTF-8 JSON bytes go through AppUtils.encode and then Base64. Tabs
                        // and line breaks, including those Base64.DEFAULT inserts, are removed so
                        // the stored value is a single line.
                        encoded = new String(Base64.encode(AppUtils.encode(midInfo.getBytes("UTF-8")), Base64.DEFAULT), "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
                    } catch (Throwable e) {
                        Log.e("MID", "decode error", e);
                        // If encoding throws, the plain JSON text is written instead.
                        encoded = midInfo;
                    }
                }
                midStorage.write(encoded);
            }
        }
    }

    // Storages are tried in this order; the first one holding a valid mid wins
    public final MidInfo readMid() {
        MidInfo midInfo = null;
        ArrayList arrayList = new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4)}));
        for (int i = 0; i >= 0 && i < arrayList.size(); i++) {
            MidStorage midStorage = storages.get((Integer) arrayList.get(i));
            if (midStorage != null) {
                midInfo = null;
                // An unavailable store counts as empty. Otherwise the stored text passes through
                // i.P before parsing.
                String decoded = !midStorage.isAvailable() ? null : AppCompatDelegateImpl.i.P(midStorage.read());
                if (decoded != null) {
                    midInfo = new MidInfo();
                    // Parsing runs only when i.j accepts the text. Otherwise a blank record with
                    // mid "0" reaches the check below. Missing or JSON-null keys keep their
                    // defaults, and a parse error keeps any fields read before it.
                    if (AppCompatDelegateImpl.i.j(decoded)) {
                        try {
                            JSONObject json = new JSONObject(decoded);
                            if (!json.isNull("ui")) {
                                midInfo.deviceId = json.getString("ui");
                            }
                            if (!json.isNull("mc")) {
                                midInfo.macAddress = json.getString("mc");
                            }
                            if (!json.isNull("mid")) {
                                midInfo.mid = json.getString("mid");
                            }
                            if (!json.isNull("ts")) {
                                midInfo.timestamp = json.getLong("ts");
                            }
                        } catch (JSONException e) {
                            Log.w("MID", e);
                        }
                    }
                }
                // A record that fails i.n does not end the search, and the next key is tried.
                if (midInfo != null && AppCompatDelegateImpl.i.n(midInfo.mid)) {
                    return midInfo;
                }
            }
        }
        // When no store gives a usable record, the result is a fresh record with mid "0" and null
        // device fields.
        return new MidInfo();
    }

    public MidManager(Context context) {
        // Only the application context is kept, and all three stores receive that same context.
        this.context = context.getApplicationContext();
        this.storages = new HashMap(3);
        this.storages.put(Integer.valueOf(1), new SettingsMidStorage(this.context));
        this.storages.put(Integer.valueOf(2), new FileMidStorage(this.context));
        this.storages.put(Integer.valueOf(4), new SharedPreferencesMidStorage(this.context));
    }

    public static synchronized MidManager getInstance(Context context) {
        MidManager midManager;
        // The method modifier and this block both lock MidManager.class, so racing first calls
        // still create one instance. Later calls ignore their context argument.
        synchronized (MidManager.class) {
            if (instance == null) {
                instance = new MidManager(context);
            }
            midManager = instance;
        }
        return midManager;
    }
}
