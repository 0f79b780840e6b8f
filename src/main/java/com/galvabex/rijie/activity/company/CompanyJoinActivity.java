/*
 * Sends an invite code to join a company and applies the reply on the main thread. The submit
 * button's listener is given this activity. JoinHandler passes String results with what 1 to
 * handleJoinResult. On ret 1 that method stores the returned company values in prefs, broadcasts
 * "COMPANY_JOIN" and closes the screen; otherwise it toasts the server's message.
 */
package com.galvabex.rijie.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.core.ToastUtil;
import app.ui.company.InviteCodeSubmitListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 邀请码加入公司界面
 */
public class CompanyJoinActivity extends BaseActivity {

    public EditText inviteCodeInput;

    public JoinHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_join);

        // Built on the main looper, so handled results can touch views and prefs directly.
        handler = new JoinHandler(getMainLooper(), this);

        inviteCodeInput = (EditText) findViewById(R.id.invitecode);
        findViewById(R.id.layout_submit).setOnClickListener(new InviteCodeSubmitListener(this));
    }

    /**
     * 加入公司请求
     */
    public static void handleJoinResult(CompanyJoinActivity activity, String msg) {
        // The literal "error" reply is dropped without a toast. Any other text must parse as JSON,
        // or the catch only prints the stack trace.
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            if (jsonResult.optInt("ret") == 1) {
                // optInt gives 0 when "rijieid" is missing, which MyFragment treats as no company.
                // The two states fall back to -1.
                activity.prefs.setRijieId(jsonResult.optInt("rijieid"));
                activity.prefs.setRijie(jsonResult.optString("rijie"));
                activity.prefs.setRijieState(jsonResult.optInt("rijie_state", -1));
                activity.prefs.setStaffState(jsonResult.optInt("staff_state", -1));
                ToastUtil.showToast(activity, activity.getString(R.string.join_apply_complete), Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                intent.setAction("COMPANY_JOIN");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.finish();
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class JoinHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while a message is still queued.
         * A cleared reference makes that message a no-op.
         */
        public final WeakReference<CompanyJoinActivity> activityRef;

        public JoinHandler(Looper looper, CompanyJoinActivity activity) {
            super(looper);
            activityRef = new WeakReference<CompanyJoinActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanyJoinActivity activity = activityRef.get();
            // Messages with any other what value are ignored.
            if (activity != null && msg.what == 1) {
                handleJoinResult(activity, (String) msg.obj);
            }
        }
    }
}
