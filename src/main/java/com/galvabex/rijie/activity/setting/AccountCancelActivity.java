/*
 * Lets the user cancel their account: the header shows the stored mobile number partly masked, and
 * a tip sentence carries a tappable agreement phrase that opens AccountTipActivity. The cancel
 * button opens an InputDialog whose confirm listener is a CancelConfirmListener given this
 * activity. requestCancel posts the form with request code 1 and this activity's handler, and
 * CancelHandler routes that reply to showCancelResult. A reply with ret 1 shows a toast, sends the
 * ACCOUNT_CANCEL local broadcast and closes the screen; any other ret shows the server's message.
 */
package com.galvabex.rijie.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.core.base.activity.setting.CancelConfirmListener;
import app.core.NetworkClient;
import app.dialog.InputDialog;
import app.dialog.UnderlineColorSpan;
import app.helper.JsonUtils;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountCancelActivity extends BaseActivity {
    public CancelHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        // Bound to the main looper, so showCancelResult runs on the UI thread and can show toasts
        // and finish the activity directly.
        handler = new CancelHandler(getMainLooper(), this);
        TextView top = findViewById(R.id.top);
        String topText = getString(R.string.account_cancellation_text);
        // With no stored number the empty default is used and the "{mobile}" placeholder is simply
        // removed from the header.
        String mobile = prefs.prefs.getString("mobile", "");
        // Masks the stored mobile number, keeping the first three characters and everything from
        // index 9; an 11-digit "12345678901" becomes "123******01". A shorter value is shown as is.
        if (mobile.length() >= 9) {
            mobile = mobile.substring(0, 3) + "******" + mobile.substring(9);
        }
        topText = topText.replace("{mobile}", mobile);
        top.setText(topText);
        TextView content = findViewById(R.id.content);
        content.setText(getString(R.string.account_cancellation_content));
        String tipText = getString(R.string.account_cancellation_agreement_tip);
        SpannableStringBuilder sp = new SpannableStringBuilder(tipText);
        String agreementText = getString(R.string.account_cancellation_agreement1);
        // The link covers the first place the agreement phrase appears in the tip text; for
        // example, a phrase of length 8 found at index 5 is spanned from 5 to 13.
        final int start = tipText.indexOf(agreementText);
        UnderlineColorSpan agreementSpan = new UnderlineColorSpan(ContextCompat.getColor(this, R.color.main)) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AccountCancelActivity.this, AccountTipActivity.class);
                startActivity(intent);
            }
        };
        // Exclusive at both ends, so text later inserted at either edge of the phrase does not
        // become part of the link.
        sp.setSpan(agreementSpan, start, start + agreementText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tip = findViewById(R.id.tip);
        tip.setText(sp);
        // Without LinkMovementMethod the span's onClick never receives taps; the transparent
        // highlight keeps a tapped link from being tinted.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        TextView cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(AccountCancelActivity.this);
            }
        });
    }

    /**
     * The helpers are static and take the activity as an argument, so the listener and the handler
     * call them with the instance they hold.
     */
    public static void showConfirmDialog(AccountCancelActivity activity) {
        InputDialog dialog = new InputDialog(activity, activity.getString(R.string.confirm_account_cancellation));
        dialog.confirmListener = new CancelConfirmListener(activity);
        dialog.show();
    }

    public static void requestCancel(AccountCancelActivity activity) {
        HashMap params = JsonUtils.mapOf("cancelKey", "YOUR_CANCEL_KEY");
        // Request code 1 is the only case CancelHandler acts on; the reply reaches it as msg.obj,
        // either the response text or the string "error".
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/account_cancel.php", ""), 1, activity.handler, params);
    }

    public static void showCancelResult(AccountCancelActivity activity, String response) {
        // "error" means the request itself failed. Otherwise the body must be JSON with an integer
        // "ret": ret 1 is success, ret 0 shows the server "message" (an empty toast if absent),
        // and a missing "ret" or unparsable body throws, is caught and shows nothing.
        if (TextUtils.equals("error", response)) {
            Toast.makeText(activity, "网络错误，注销账号失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject json = new JSONObject(response);
                int status = json.getInt("ret");
                if (status == 1) {
                    Toast.makeText(activity, "账号已注销", Toast.LENGTH_SHORT).show();
                    // The broadcast is sent before finish so other screens can react to the
                    // account being gone.
                    AppUtils.sendLocalBroadcast(activity, "ACCOUNT_CANCEL");
                    activity.finish();
                } else {
                    Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the activity only weakly, so a reply arriving after the screen is gone does not keep
     * it alive; once it has been collected, messages are dropped.
     */
    public static class CancelHandler extends Handler {

        public final WeakReference<AccountCancelActivity> reference;

        public CancelHandler(Looper looper, AccountCancelActivity activity) {
            super(looper);
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    showCancelResult(reference.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
