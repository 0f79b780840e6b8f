/*
 * Runs the forgotten-password flow: two buttons share one handler. The send-code and submit
 * listeners are given this activity. ResetHandler re-enables whichever button a message belongs
 * to, what 0 for the code request and what 1 for the reset. A good code reply starts
 * CodeCountDownTimer, which locks the send button with a seconds count until it ends and then
 * restores it. A good reset reply toasts and finishes.
 */
package com.galvabex.rijie.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import app.ui.login.PassResetSubmitListener;
import app.ui.login.ResetCodeSendListener;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Forgotten password: requests an SMS code (what 0), then resets the password with it (what 1).
 */
public class PassResetActivity extends BaseActivity {

    public EditText mobileInput, codeInput, newPassInput, newPassAgainInput;
    public TextView sendCodeButton, submitButton;

    public ResetHandler handler;
    /**
     * Null until the first good code reply; each later good reply replaces it.
     */
    public CodeCountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_reset);

        handler = new ResetHandler(getMainLooper(), this);

        mobileInput = findViewById(R.id.mobile);
        codeInput = findViewById(R.id.code);
        newPassInput = findViewById(R.id.newpass);
        newPassAgainInput = findViewById(R.id.newpass_again);
        sendCodeButton = findViewById(R.id.send);
        sendCodeButton.setOnClickListener(new ResetCodeSendListener(this));
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new PassResetSubmitListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick touches the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static class ResetHandler extends Handler {

        public final WeakReference<PassResetActivity> activityRef;

        public ResetHandler(Looper looper, PassResetActivity act) {
            super(looper);
            activityRef = new WeakReference<>(act);
        }

        // 0: verification code request result, 1: password reset result
        @Override
        public void handleMessage(Message msg) {
            PassResetActivity activity = activityRef.get();
            if (activity == null)
                return;
            // Read once for both cases; unknown what values reach default and are ignored.
            String response = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    // Re-enabled here, but a timer started below disables the button again on its
                    // first tick, which CountDownTimer delivers right after start.
                    activity.sendCodeButton.setClickable(true);
                    activity.sendCodeButton.setEnabled(true);
                    if (!TextUtils.equals(response, "error")) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("ret") == 1) {
                                // A missing or zero "seconds" becomes 180. For example, "seconds":
                                // 60 gives a 60000 ms timer that ticks every 1000 ms.
                                int period = object.optInt("seconds");
                                if (period == 0)
                                    period = 180;
                                // activity.new binds the inner timer to this activity, so its
                                // callbacks reach this activity's button.
                                activity.timer = activity.new CodeCountDownTimer(period * 1000, 1000);
                                activity.timer.start();
                                ToastUtil.showToast(activity, activity.getString(R.string.code_send_success), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    activity.submitButton.setClickable(true);
                    activity.submitButton.setEnabled(true);
                    if (!TextUtils.equals(response, "error")) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("ret") == 1) {
                                // A long toast, since the screen closes right after showing it.
                                ToastUtil.showToast(activity, activity.getString(R.string.pass_reset_complete), Toast.LENGTH_LONG);
                                activity.finish();
                            } else {
                                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner rather than static, so it can reach sendCodeButton and getString of its activity.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The disabled look and lock are applied again on every tick, not only the first.
            sendCodeButton.setBackgroundResource(R.drawable.layer_unable);
            sendCodeButton.setTextColor(ContextCompat.getColor(PassResetActivity.this, R.color.gray_999));
            sendCodeButton.setClickable(false);
            sendCodeButton.setEnabled(false);
            // Integer division drops the fraction: 42500 ms left shows "42" followed by the
            // code_input text.
            sendCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.code_input));
        }

        @Override
        public void onFinish() {
            // Undoes everything onTick changed: the text, clickability, background and colour.
            sendCodeButton.setText(getString(R.string.code_get_again));
            sendCodeButton.setClickable(true);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
            sendCodeButton.setTextColor(ContextCompat.getColor(PassResetActivity.this, R.color.main));
        }
    }
}
