/*
 * Keeps the encoded mid in the app's default shared preferences under a key from i.P, locking on
 * this store for each read and write.
 */
package app.mid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegateImpl;

public final class SharedPreferencesMidStorage extends MidStorage {
    public SharedPreferencesMidStorage(Context context) {
        super(context);
    }

    @Override
    public final void write(String value) {
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            edit.putString(AppCompatDelegateImpl.i.P(""), value);
            // commit writes synchronously, so the value is saved before the lock is released.
            edit.commit();
        }
    }

    @Override
    public final boolean isAvailable() {
        // Always true, so MidManager reads this store as its last fallback and writes it on every
        // update.
        return true;
    }

    @Override
    public final String read() {
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            return PreferenceManager.getDefaultSharedPreferences(this.context).getString(AppCompatDelegateImpl.i.P(""), null);
        }
    }
}
