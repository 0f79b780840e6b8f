/*
 * Gives itself a Looper, which Toast needs on a non-UI thread, and shows the app error message
 * using the crash handler's context. It then keeps looping until the process exits.
 */
package app.core;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.galvabex.rijie.R;

public class ErrorToastThread extends Thread {

    public final CrashHandler crashHandler;

    public ErrorToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Context context = crashHandler.context;
        ToastUtil.showToast(context, context.getString(R.string.app_error), Toast.LENGTH_SHORT);
        Looper.loop();
    }

}
