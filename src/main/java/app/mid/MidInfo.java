/*
 * Holds one device record and turns it into a JSON string, using the keys ui, mc, mid and ts for
 * the device id, MAC address, mid and timestamp.
 */
package app.mid;

import android.util.Log;

import androidx.appcompat.app.AppCompatDelegateImpl;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo {
    public String deviceId = null;
    public String macAddress = null;
    public String mid = "0";
    public long timestamp = 0;

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            AppCompatDelegateImpl.i.g(json, "ui", this.deviceId);
            AppCompatDelegateImpl.i.g(json, "mc", this.macAddress);
            AppCompatDelegateImpl.i.g(json, "mid", this.mid);
            json.put("ts", this.timestamp);
        } catch (JSONException e) {
            // On a JSONException only a warning is logged, and the keys added before the failure
            // are still returned.
            Log.w("MID", e);
        }
        return json.toString();
    }
}
