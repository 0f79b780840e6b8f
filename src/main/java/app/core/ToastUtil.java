/*
 * Keeps at most one app toast: a new message cancels the previous one, and the toast is centered
 * with a custom background and white 14dp text.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;

public class ToastUtil {

    public static Toast toast;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @SuppressLint("ShowToast")
    public static void showToast(Context context, String message, int duration) {
        // A null context or an empty message does nothing and leaves any current toast showing.
        if (context != null && !TextUtils.isEmpty(message)) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            View toastView = toast.getView();
            // getView can return null, as for text toasts on newer Android; in that case the
            // default look is kept.
            if (toastView != null) {
                toastView.setPadding(0, 0, 0, 0);
                toastView.setBackgroundResource(R.drawable.bg_toast);
                TextView textView = toastView.findViewById(android.R.id.message);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            toast.show();
        }
    }

}
