/*
 * Runs the sign-up screen. onCreate attaches listeners to the form and buttons, and network
 * replies come back as Messages to RegHandler on the main looper. A what of 1 carries the reply to
 * a verification code request. On success it starts a CodeCountDownTimer that keeps the send
 * button disabled and counts down the seconds. A what of 2 carries the registration reply. On
 * success the mobile number goes out in a local "REG" broadcast and the screen closes. The timer
 * lives in a field so onDestroy can cancel it.
 */
package com.galvabex.rijie.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.ui.login.PrivacyClickListener;
import app.ui.login.RegCodeSendListener;
import app.ui.login.RegSubmitListener;
import app.ui.login.TermsClickListener;
import app.core.ToastUtil;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegActivity extends BaseActivity{

    public EditText nameInput, passwdInput, rePassInput, mobileInput, codeInput;
    public TextView sendButton, regButton;

    /**
     * Built in onCreate before the click listeners are attached, so it exists by the time either
     * button can be tapped.
     */
    public RegHandler handler;
    /**
     * Null until a code request succeeds; onDestroy cancels it and clears it again.
     */
    public CodeCountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        // RegHandler is static and reaches the activity only through a weak reference, so queued
        // replies do not keep a closed screen in memory.
        handler = new RegHandler(getMainLooper(), this);

        mobileInput = findViewById(R.id.mobile);

        nameInput = findViewById(R.id.name);
        codeInput = findViewById(R.id.code);
        passwdInput = findViewById(R.id.passwd);
        rePassInput = findViewById(R.id.re_pass);
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(new RegCodeSendListener(this));
        regButton = (TextView) findViewById(R.id.reg);
        regButton.setOnClickListener(new RegSubmitListener(this));

        TextView termsPrivacy = findViewById(R.id.terms_privacy);
        String termsString = getString(R.string.user_read_terms);
        SpannableStringBuilder spannableStyle = new SpannableStringBuilder(termsString);
        String terms1String = getString(R.string.terms1);
        // The clickable ranges are found by searching the full sentence for each link phrase, so
        // terms1 and privacy1 must appear word for word inside user_read_terms. Each span runs
        // from the phrase start to start plus its length, exclusive at both ends.
        int termsStart = termsString.indexOf(terms1String);
        spannableStyle.setSpan(new TermsClickListener(this, ContextCompat.getColor(this, R.color.main)), termsStart, termsStart+terms1String.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacy1String = getString(R.string.privacy1);
        int privacyStart = termsString.indexOf(privacy1String);
        spannableStyle.setSpan(new PrivacyClickListener(this, ContextCompat.getColor(this, R.color.main)), privacyStart, privacyStart+privacy1String.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsPrivacy.setText(spannableStyle);
        // LinkMovementMethod lets taps on the text reach the click-handling spans, and the
        // transparent highlight keeps the tapped range from being tinted.
        termsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacy.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from changing sendButton after the screen is gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public static class RegHandler extends Handler{

        public final WeakReference<RegActivity> activityRef;

        public RegHandler(Looper looper, RegActivity act) {
            super(looper);
            activityRef = new WeakReference<>(act);
        }

        // 1: verification code request result, 2: registration result
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            // The weak reference is cleared once the activity is collected, so a reply arriving
            // then is dropped without touching any view.
            if(activityRef.get() == null)
                return;
            switch (type){
                case 1:
                    RegActivity activity = activityRef.get();
                    String response = (String) msg.obj;
                    // The send button is re-enabled before the reply is inspected, so a failed or
                    // unreadable reply leaves it usable. A started countdown disables it again on
                    // its first tick.
                    activity.sendButton.setClickable(true);
                    activity.sendButton.setEnabled(true);
                    // An exact "error" string skips parsing with no message shown. Any other text
                    // is parsed as JSON, and a parse failure is only logged.
                    if(!TextUtils.equals(response, "error")){
                        try {
                            JSONObject object = new JSONObject(response);
                            int ret = object.optInt("ret");
                            if (ret == 1) {
                                // A missing or zero seconds field falls back to 180, which gives a
                                // 180000 ms timer ticking every 1000 ms. A reply of 60 gives 60000
                                // ms.
                                int period = object.optInt("seconds");
                                if(period == 0)
                                    period = 180;
                                // A reply after the screen is gone starts no countdown.
                                if (!activity.isDestroyed()) {
                                    activity.timer = activity.new CodeCountDownTimer(period * 1000, 1000);
                                    activity.timer.start();
                                }
                                ToastUtil.showToast(activity, activity.getString(R.string.code_send_success), Toast.LENGTH_SHORT);
                            } else {
                                // Any ret other than 1, including a missing field read as 0, shows
                                // the server's message text.
                                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    RegActivity regActivity = activityRef.get();
                    String regResponse = (String) msg.obj;
                    // There is no "error" check in this branch: a non-JSON reply fails to parse
                    // and lands in the catch, which shows the reg_fail toast.
                    regActivity.regButton.setClickable(true);
                    regActivity.regButton.setEnabled(true);
                    try {
                        JSONObject object = new JSONObject(regResponse);
                        int ret = object.optInt("ret");
                        if (ret == 1) {
                            ToastUtil.showToast(regActivity, regActivity.getString(R.string.reg_complete), Toast.LENGTH_LONG);
                            Intent intent = new Intent();
                            intent.setAction("REG");
                            intent.putExtra("mobile", regActivity.mobileInput.getText().toString());
                            // Receivers of the local "REG" action get the typed mobile number, and
                            // finish runs only after the broadcast is sent.
                            LocalBroadcastManager.getInstance(regActivity).sendBroadcast(intent);
                            regActivity.finish();
                        } else {
                            ToastUtil.showToast(regActivity, object.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(regActivity, regActivity.getString(R.string.reg_fail), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Non-static so it can reach sendButton and the resources of the enclosing activity; the
     * activity holds it through the timer field.
     */
    public class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick reapplies the disabled look, so the button stays locked for the whole
            // countdown.
            sendButton.setBackgroundResource(R.drawable.layer_unable);
            sendButton.setTextColor(ContextCompat.getColor(RegActivity.this, R.color.gray_999));
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
            // The label is the whole seconds left followed by the code_input string. Integer
            // division rounds down, so 179500 ms shows 179.
            sendButton.setText(millisUntilFinished/1000+getString(R.string.code_input));
        }

        @Override
        public void onFinish() {
            // On expiry the button returns to the enabled main-colour style with the
            // code_get_again label, so a new code can be requested.
            sendButton.setText(getString(R.string.code_get_again));
            sendButton.setClickable(true);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
            sendButton.setTextColor(ContextCompat.getColor(RegActivity.this, R.color.main));
        }

    }

}
