/*
 * Stores the encoded mid as a string in Settings.System under a key from i.P, through the shared
 * SettingsHelper. Read and write both lock on this store and swallow provider errors.
 */
package app.mid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.settings.SettingsHelper;

public final class SettingsMidStorage extends MidStorage {
    public SettingsMidStorage(Context context) {
        super(context);
    }

    @Override
    public final boolean isAvailable() {
        // The result comes from i.h with the WRITE_SETTINGS permission name. When it is false,
        // MidManager neither reads from nor writes to this store.
        return AppCompatDelegateImpl.i.h(this.context, "android.permission.WRITE_SETTINGS");
    }

    @Override
    public final void write(String value) {
        synchronized (this) {
            Log.i("MID", "write mid to Settings.System");
            SettingsHelper helper = SettingsHelper.getInstance(this.context);
            String key = AppCompatDelegateImpl.i.P("");
            // When helper.canWrite is false, the write is skipped, and nothing is logged beyond
            // the message above.
            if (helper.canWrite) {
                try {
                    Settings.System.putString(helper.context.getContentResolver(), key, value);
                } catch (Throwable e) {
                    // Only a limited number of failures get a stack trace
                    if (helper.errorCount++ < helper.maxErrorLogs) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final String read() {
        String string;
        synchronized (this) {
            Log.i("MID", "read mid from Settings.System");
            SettingsHelper helper = SettingsHelper.getInstance(this.context);
            String key = AppCompatDelegateImpl.i.P("");
            string = null;
            if (helper == null) {
                throw null;
            }
            try {
                // A Throwable from the provider leaves the result null, which MidManager treats as
                // an empty store.
                string = Settings.System.getString(helper.context.getContentResolver(), key);
            } catch (Throwable e) {
                if (helper.errorCount++ < helper.maxErrorLogs) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }
}
