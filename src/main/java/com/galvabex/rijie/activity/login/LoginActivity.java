/*
 * Runs the login form and stores a successful reply. LoginSubmitListener is given this activity,
 * and LoginHandler passes String results with what 1 to onLoginResponse. That method re-enables
 * the button, writes the token and profile values into prefs and restarts the task at
 * IndexActivity, or toasts the server's message. regReceiver stays registered for the activity's
 * life and copies a mobile number from a "REG" broadcast into the field.
 */
package com.galvabex.rijie.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.IndexActivity;

import app.core.base.activity.BaseActivity;
import app.core.ToastUtil;
import app.ui.login.LoginSubmitListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Login screen: mobile and password go to /login/login.php; a good reply stores the staff and
 * company values and the apptoken, then opens the home screen. The mobile is filled in from a
 * finished registration ("REG").
 */
public class LoginActivity extends BaseActivity {

    public EditText mobileInput, passwdInput;
    public TextView loginButton;

    public LoginHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // On the main looper, so onLoginResponse can change the button and start activities
        // directly.
        handler = new LoginHandler(getMainLooper(), this);

        mobileInput = findViewById(R.id.mobile);
        passwdInput = findViewById(R.id.passwd);
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new LoginSubmitListener(this));

        findViewById(R.id.reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegActivity.class));
            }
        });
        findViewById(R.id.pass_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, PassResetActivity.class));
            }
        });

        // Registered in onCreate and unregistered in onDestroy, so the broadcast still reaches
        // this screen while another screen is on top of it.
        LocalBroadcastManager.getInstance(this).registerReceiver(regReceiver, new IntentFilter("REG"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(regReceiver);
    }

    public BroadcastReceiver regReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册成功后填入手机号
            if (intent != null && "REG".equals(intent.getAction())) {
                // An intent without "mobile" yields null, which leaves the field empty.
                mobileInput.setText(intent.getStringExtra("mobile"));
            }
        }
    };

    public static void onLoginResponse(LoginActivity activity, String response) {
        // The button is re-enabled before any return, so an "error" reply or bad JSON still leaves
        // it usable.
        activity.loginButton.setClickable(true);
        activity.loginButton.setEnabled(true);
        if (TextUtils.equals(response, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("ret") == 1) {
                // staffid and apptoken go through the raw editor and are committed synchronously
                // before the other setters run.
                activity.prefs.editor.putString("staffid", object.optString("staffid"));
                activity.prefs.editor.putString("apptoken", object.optString("apptoken"));
                activity.prefs.editor.commit();
                activity.prefs.setName(object.optString("name"));
                activity.prefs.setMobile(object.optString("mobile"));
                activity.prefs.setPhotoUrl(object.optString("photourl"));
                // The optInt and optString fallbacks (0 for ids and counts, -1 for the states, an
                // empty string for text) mean a partial reply still overwrites every stored value.
                activity.prefs.setRijieId(object.optInt("rijieid"));
                activity.prefs.setRijie(object.optString("rijie"));
                activity.prefs.setRijieState(object.optInt("rijie_state", -1));
                activity.prefs.setStaffState(object.optInt("staff_state", -1));
                activity.prefs.setVipDate(object.optString("vipdate"));
                activity.prefs.setStaffNum(object.optInt("staffnum"));
                activity.prefs.setMaxNum(object.optInt("maxnum"));
                activity.prefs.setLogoUrl(object.optString("logourl"));
                // A home screen left below after a kick-out is cleared with the task.
                Intent intent = new Intent(activity, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                // Finishing here matters mostly when the flags are not honoured; with CLEAR_TASK
                // this screen is removed anyway.
                activity.finish();
            } else {
                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class LoginHandler extends Handler {

        public final WeakReference<LoginActivity> activityRef;

        public LoginHandler(Looper looper, LoginActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        // 1: login result
        @Override
        public void handleMessage(Message msg) {
            // Bails out once the activity has been collected.
            if (activityRef.get() == null)
                return;
            if (msg.what == 1) {
                onLoginResponse(activityRef.get(), (String) msg.obj);
            }
        }
    }
}
