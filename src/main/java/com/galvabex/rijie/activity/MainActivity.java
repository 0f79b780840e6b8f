/*
 * Works as the launch screen: it goes on only as its task's root, then requests "/index/main.php"
 * through NetworkClient. The reply comes back as message 1 on MainHandler and handleUpdateResponse
 * parses it into the download URL, the update flag and the staff count. openIndexActivity passes
 * those three as extras to IndexActivity and closes this screen. Until the "main_term" preference
 * is true, a TermsDialog is shown whose accept and cancel actions go to MainTermsHost and
 * TermsFinishHost.
 */
package com.galvabex.rijie.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;

import app.dialog.TermsDialog;
import app.core.base.activity.BaseActivity;
import app.activity.MainTermsHost;
import app.activity.TermsFinishHost;
import app.core.NetworkClient;
import app.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public class MainActivity extends BaseActivity {
    /**
     * These keep their defaults (empty URL, no update, count 0) unless a successful reply sets
     * them before openIndexActivity runs.
     */
    public String downloadUrl = "";
    public boolean needUpdate = false;
    public int applyStaffNum = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the root instance of the task goes on
        if (!isTaskRoot()) {
            finish();
            return;
        }
        MainHandler handler = new MainHandler(getMainLooper(), this);
        // Request code 1 is the what value that MainHandler routes to handleUpdateResponse.
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/index/main.php", ""), 1, handler);

        // The dialog shows on every launch until the "main_term" preference is true.
        if (!prefs.prefs.getBoolean("main_term", false)) {
            TermsDialog dialog = new TermsDialog(this);
            dialog.acceptListener = new MainTermsHost(MainActivity.this);
            dialog.cancelListener = new TermsFinishHost(MainActivity.this);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setStatusBar(this, false);
        @SuppressLint("ResourceType") int color = ContextCompat.getColor(this, R.color.white);
        getWindow().setStatusBarColor(color);
    }

    public final void openIndexActivity() {
        Intent intent = new Intent(MainActivity.this, IndexActivity.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("isUpdate", needUpdate);
        intent.putExtra("applyStaffNum", applyStaffNum);
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack under the index.
        finish();
    }

    public static void startIndexActivity(MainActivity activity) {
        activity.openIndexActivity();
    }

    @SuppressLint("HandlerLeak")
    public static class MainHandler extends Handler {
        public final WeakReference<MainActivity> activityRef;

        public MainHandler(Looper looper, MainActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    handleUpdateResponse(activity, (String) msg.obj);
                    break;
            }
        }
    }

    public static void handleUpdateResponse(MainActivity activity, String response) {
        // The literal response "error" ends processing, so the index is not opened from here.
        if (TextUtils.equals(response, "error")) { return; }
        else {
            try{
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("ret") == 1) {
                    activity.downloadUrl = jsonObject.getString("downloadUrl");
                    String version = jsonObject.getString("version");
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    // Any difference in the version string counts, not only a newer one; for
                    // example server "1.2" against installed "1.3" still sets needUpdate.
                    if (!version.equals(packageInfo.versionName)) {
                        activity.needUpdate = true;
                    }
                    // optInt gives 0 when "applyStaffNum" is missing.
                    activity.applyStaffNum = jsonObject.optInt("applyStaffNum");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The index opens from here only if the terms were already accepted and it was not
            // opened on acceptance already.
            if (!activity.isFinishing() && activity.prefs.prefs.getBoolean("main_term", false)) {
                activity.openIndexActivity();
            }
        }
    }
}
