/*
 * Sets out the availability check, read and write that each mid store implements, and keeps the
 * context it was built with.
 */
package app.mid;

import android.content.Context;

public abstract class MidStorage {
    public Context context = null;

    public MidStorage(Context context) {
        this.context = context;
    }

    public abstract boolean isAvailable();

    public abstract String read();

    public abstract void write(String value);
}
