/*
 * Collects a company name and a certificate picture chosen from the gallery, then applies the
 * reply to the creation request. When the screen is started with a "rijieInfo" Rijie, that name
 * fills the field. The chosen image is decoded into certView. The submit listener is given this
 * activity, and NewHandler passes String results with what 1 to handleCreateResult. That method
 * closes the upload dialog, then either stores the company values and broadcasts "COMPANY_CREATE",
 * or toasts the server's message.
 */
package com.galvabex.rijie.activity.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Rijie;

import app.core.base.activity.BaseActivity;
import app.core.ToastUtil;
import app.dialog.UploadDialog;
import app.ui.company.CompanyCreateSubmitListener;
import app.util.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 公司认证界面: creates a company, or re-submits one whose verification failed (extra
 * "rijieInfo"), with the name and a certificate picture.
 */
public class CompanyNewActivity extends BaseActivity {

    public EditText nameInput;

    public ImageView certView;

    public boolean needCert = true;

    public Rijie rijieInfo;

    public NewHandler handler;

    /**
     * Dismissed both when a result is handled and in onDestroy, so it does not outlive the window.
     */
    public UploadDialog uploadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_new);

        handler = new NewHandler(getMainLooper(), this);

        // Null for a fresh creation, because getSerializableExtra returns null when the extra is
        // absent.
        rijieInfo = (Rijie) getIntent().getSerializableExtra("rijieInfo");

        nameInput = (EditText) findViewById(R.id.name);
        if (rijieInfo != null && !TextUtils.isEmpty(rijieInfo.getName())) {
            nameInput.setText(rijieInfo.getName());
            // Puts the cursor after the last character of the prefilled name; a 6-character name
            // puts it at index 6.
            nameInput.setSelection(rijieInfo.getName().length());
        }

        certView = (ImageView) findViewById(R.id.cert);
        certView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从相册选择营业执照
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 11 is the value onActivityResult checks to recognise this pick.
                startActivityForResult(intent, 11);
            }
        });

        findViewById(R.id.layout_submit).setOnClickListener(new CompanyCreateSubmitListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns a code other than RESULT_OK and keeps the current picture. data
        // is read only on success.
        if (resultCode == RESULT_OK && requestCode == 11) {
            try {
                // An empty path skips decoding. Exceptions from the lookup or the decode are
                // caught and logged, leaving certView unchanged.
                String path = AppUtils.getPathFromUri(data.getData(), this);
                if (!TextUtils.isEmpty(path)) {
                    Bitmap bitmap = AppUtils.decodeSampledBitmap(path, 1080, 1920);
                    certView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every result is still passed to super, whether or not it matched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            // Cleared after dismissing so a later check sees null.
            uploadDialog = null;
        }
    }

    /**
     * 提交认证请求
     */
    public static void handleCreateResult(CompanyNewActivity activity, String msg) {
        // The dialog is dismissed before the "error" check, so it closes on failed replies too.
        if (activity.uploadDialog != null) {
            activity.uploadDialog.dismiss();
        }
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            if (jsonResult.optInt("ret") == 1) {
                // The new company goes into prefs before the broadcast, as after a login.
                activity.prefs.setRijieId(jsonResult.optInt("rijieid"));
                activity.prefs.setRijie(jsonResult.optString("rijie"));
                // A missing id is stored as 0 and missing states as -1, the same defaults the join
                // and login replies use.
                activity.prefs.setRijieState(jsonResult.optInt("rijie_state", -1));
                activity.prefs.setStaffState(jsonResult.optInt("staff_state", -1));
                ToastUtil.showToast(activity, activity.getString(R.string.cert_submit_complete), Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                intent.setAction("COMPANY_CREATE");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.finish();
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class NewHandler extends Handler {
        /**
         * Same weak-reference pattern as the join screen: a cleared reference makes the message a
         * no-op.
         */
        public final WeakReference<CompanyNewActivity> activityRef;

        public NewHandler(Looper looper, CompanyNewActivity activity) {
            super(looper);
            activityRef = new WeakReference<CompanyNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanyNewActivity activity = activityRef.get();
            // Only what 1 reaches handleCreateResult.
            if (activity != null && msg.what == 1) {
                handleCreateResult(activity, (String) msg.obj);
            }
        }
    }
}
