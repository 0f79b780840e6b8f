/*
 * Lets the user change a company's name and logo. onCreate fills the fields from the serialized
 * Rijie in the starting intent. An image picked with request code 11 starts a square 1080x1080
 * crop written to crop.jpg, and the crop result (code 12) shows the cropped bitmap and uploads a
 * copy. Replies arrive as messages on EditHandler, where what 1 goes to handleEditResult and what
 * 2 to handleLogoResult. Both handlers close the shared upload dialog first; on ret 1 they store
 * the new value in prefs and send a local broadcast, and otherwise they toast the server's
 * message.
 */
package com.galvabex.rijie.activity.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.CircleImageView;
import com.galvabex.rijie.model.Rijie;

import app.dialog.UploadDialog;
import app.core.NetworkClient;
import app.core.RequestManager;
import app.core.ToastUtil;
import app.ui.company.CompanyEditSubmitListener;
import app.ui.company.EditLogoClickListener;
import com.android.volley.toolbox.ImageLoader;
import app.util.AppUtils;
import app.core.base.activity.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 修改公司信息界面
 */
public class CompanyEditActivity extends BaseActivity {
    /**
     * Shows the current logo. After cropping it holds the local bitmap, and handleLogoResult later
     * reads that bitmap back to broadcast it.
     */
    public CircleImageView logoView;

    public EditText nameEdit;

    /**
     * Company data from the starting intent; it is null when no 'rijieInfo' extra was passed, and
     * then the logo keeps its default image and the name stays empty.
     */
    public Rijie rijieInfo;

    /**
     * Bound to the main looper, so upload replies are handled on the UI thread.
     */
    public EditHandler handler;

    // 存储裁剪后的图片
    public Uri cropUri;

    // 上传提示框
    public UploadDialog uploadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_edit);

        handler = new EditHandler(getMainLooper(), this);

        // Yields null when the caller passed no such extra; the block at the end of onCreate
        // checks for that.
        rijieInfo = (Rijie) getIntent().getSerializableExtra("rijieInfo");

        logoView = (CircleImageView) findViewById(R.id.logo);
        // Default and error images are the same, so a missing URL and a failed load both show one
        // placeholder.
        logoView.setDefaultImageResId(R.drawable.default_logo);
        logoView.setErrorImageResId(R.drawable.default_logo);
        TextView logoEdit = (TextView) findViewById(R.id.logo_edit);
        logoEdit.setOnClickListener(new EditLogoClickListener(this));

        nameEdit = (EditText) findViewById(R.id.name);

        LinearLayout submitLayout = (LinearLayout) findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new CompanyEditSubmitListener(this));

        if (rijieInfo != null) {
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            logoView.setImageUrl(rijieInfo.getLogophotourl(), imageLoader);
            if (!TextUtils.isEmpty(rijieInfo.getName())) {
                nameEdit.setText(rijieInfo.getName());
                // Puts the cursor after the prefilled text; for example, a 6-character name puts
                // it at index 6.
                nameEdit.setSelection(rijieInfo.getName().length());
            }
        }
    }

    /**
     * Request code 11 is the gallery pick and 12 is the crop started below. A cancelled result
     * from either does nothing except reach the super call, so cropUri and the logo stay as they
     * were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 点击取消按钮
        if (resultCode == RESULT_CANCELED) {

        }
        // 从相册返回的数据
        else if (requestCode == 11) {
            Uri uri = data.getData();
            // 进行裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 1080);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
            // 准备一个空文件
            File file = new File(getExternalFilesDir(null), "crop.jpg");
            // The crop activity writes into this file Uri, and the code-12 branch reads the file
            // back through the same field.
            cropUri = Uri.fromFile(file);
            // 准备好文件，准备把图片写入更改的文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            // Code 12 makes the crop result come back to the branch below.
            startActivityForResult(intent, 12);
        }
        // 裁剪好后的图片
        else if (requestCode == 12) {
            // 设置到裁剪图片(File)
            // 上传到网络相关逻辑
            Bitmap croppedBitmap = BitmapFactory.decodeFile(cropUri.getPath());
            // Decoding yields null when no readable file was produced; then nothing is shown or
            // uploaded.
            if (croppedBitmap != null) {
                logoView.setLocalImageBitmap(croppedBitmap);
                // The upload gets its own immutable ARGB_8888 copy, separate from the bitmap set
                // on logoView.
                Bitmap uploadLogo = croppedBitmap.copy(Bitmap.Config.ARGB_8888, false);

                String url = AppUtils.buildUrl("/rijie/logo_edit.php", "");
                // What code 2 makes EditHandler route the reply to handleLogoResult.
                NetworkClient.getInstance().uploadPng(url, 2, handler, null, uploadLogo);

                // The dialog stays up until handleLogoResult dismisses it.
                showUploadDialog();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity when the activity is
        // destroyed while an upload is pending.
        dismissUploadDialog();
    }

    /**
     * 显示正在上传提示框
     */
    public final void showUploadDialog() {
        // An existing dialog is reused; a new one is built only after dismissUploadDialog has
        // nulled the field.
        if (uploadDialog == null) {
            uploadDialog = new UploadDialog(this, getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * dismiss提示框，并置空
     */
    public final void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            // Nulling the field lets showUploadDialog build a fresh dialog next time and makes a
            // second call do nothing.
            uploadDialog = null;
        }
    }

    /**
     * 修改信息请求
     */
    public static void handleEditResult(CompanyEditActivity activity, String msg) {
        // The dialog closes first, so it also goes away on an 'error' reply or a parse failure.
        activity.dismissUploadDialog();
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            // optInt gives 0 when 'ret' is missing, which takes the failure branch.
            int ret = jsonResult.optInt("ret");
            if (ret == 1) {
                ToastUtil.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                String name = jsonResult.optString("name");
                // The name is stored before the broadcast because CompanyInfoActivity reads it
                // from prefs when COMPANY_INFO_EDIT arrives.
                activity.prefs.setRijie(name);
                Intent intent = new Intent();
                intent.setAction("COMPANY_INFO_EDIT");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logo修改请求
     */
    public static void handleLogoResult(CompanyEditActivity activity, String msg) {
        activity.dismissUploadDialog();
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            int ret = jsonResult.optInt("ret");
            if (ret == 1) {
                String logoPhotoUrl = jsonResult.optString("logophotourl");
                activity.prefs.setLogoUrl(logoPhotoUrl);
                // The bitmap sent is whatever logoView currently draws, normally the cropped image
                // set in onActivityResult; it is re-encoded as PNG, which ignores the quality
                // value of 90.
                Bitmap bitmap = ((BitmapDrawable) activity.logoView.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                byte[] bitmapBytes = baos.toByteArray();
                Intent intent = new Intent();
                intent.setAction("COMPANY_LOGO_EDIT");
                // The receiver decodes these bytes; if the extra is absent, it loads the stored
                // logo URL instead.
                intent.putExtra("bitmap", bitmapBytes);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep it alive; once the activity is
     * collected, messages are dropped.
     */
    public static class EditHandler extends Handler {
        public final WeakReference<CompanyEditActivity> activityRef;

        public EditHandler(Looper looper, CompanyEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<CompanyEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanyEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Other what codes are ignored, and msg.obj is read as the reply string or 'error'.
            switch (msg.what) {
                case 1:
                    handleEditResult(activity, (String) msg.obj);
                    break;
                case 2:
                    handleLogoResult(activity, (String) msg.obj);
                    break;
            }
        }
    }
}
