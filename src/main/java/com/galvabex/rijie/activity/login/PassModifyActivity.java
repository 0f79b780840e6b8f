/*
 * Submits the old and new passwords and handles the reply on the main thread.
 * PassModifySubmitListener is given this activity. ModifyHandler acts only on what 0: it
 * re-enables the submit button, drops an "error" reply, and on ret 1 toasts, broadcasts
 * "MY_PASS_MODIFY" and finishes. Any other ret shows the server's message and keeps the form open.
 */
package com.galvabex.rijie.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.core.ToastUtil;
import app.ui.login.PassModifySubmitListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Change password while logged in. The reply (what 0) closes this screen and, through
 * "MY_PASS_MODIFY", the profile editor below it.
 */
public class PassModifyActivity extends BaseActivity {

    public EditText oldPassInput, newPassInput, newPassAgainInput;
    public TextView submitButton;

    public ModifyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_modify);

        // On the main looper, so the handler can update the button and finish the activity.
        handler = new ModifyHandler(getMainLooper(), this);

        oldPassInput = findViewById(R.id.oldpass);
        newPassInput = findViewById(R.id.newpass);
        newPassAgainInput = findViewById(R.id.newpass_again);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new PassModifySubmitListener(this));
    }

    public static class ModifyHandler extends Handler {

        /**
         * Weak, so a queued reply does not keep a closed screen alive.
         */
        public final WeakReference<PassModifyActivity> activityRef;

        public ModifyHandler(Looper looper, PassModifyActivity act) {
            super(looper);
            activityRef = new WeakReference<>(act);
        }

        // 0: password modify result
        @Override
        public void handleMessage(Message msg) {
            PassModifyActivity activity = activityRef.get();
            // Messages with any other what value leave the button disabled.
            if (activity == null || msg.what != 0)
                return;
            // Re-enabled before parsing, so "error" or bad JSON still lets the user submit again.
            activity.submitButton.setClickable(true);
            activity.submitButton.setEnabled(true);
            String response = (String) msg.obj;
            if (TextUtils.equals(response, "error"))
                return;
            try {
                JSONObject object = new JSONObject(response);
                // A missing "ret" reads as 0 and counts as failure.
                if (object.optInt("ret") == 1) {
                    ToastUtil.showToast(activity, activity.getString(R.string.pass_modify_complete), Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.setAction("MY_PASS_MODIFY");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
