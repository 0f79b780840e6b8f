/*
 * Runs the profile edit screen, where the user changes the display name and the avatar. Choosing
 * an avatar takes two activity results. Request 11 sends the picked image to the system crop
 * action, which writes its output to cropUri. Request 12 decodes that file, shows it and uploads a
 * copy. Upload and edit replies come back as Messages to InfoEditHandler on the main looper.
 * Static response methods handle them: they close the upload dialog, save the new value in prefs
 * and announce it by local broadcast. A local "MY_PASS_MODIFY" broadcast closes the screen.
 */
package com.galvabex.rijie.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import app.core.base.activity.BaseActivity;
import app.main.common.activity.my.IconEditClickListener;
import app.main.common.activity.my.PassModifyClickListener;
import app.main.common.activity.my.SubmitClickListener;
import com.android.volley.toolbox.ImageLoader;
import app.util.AppUtils;
import app.dialog.UploadDialog;
import app.core.NetworkClient;
import app.core.RequestManager;
import app.core.ToastUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class InfoEditActivity extends BaseActivity{

    public EditText nameInput;
    public CircleImageView iconView;

    public UploadDialog progressDialog;
    public InfoEditHandler handler;

    /**
     * Null until the first crop is launched.
     */
    public Uri cropUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_edit);
        // A non-null bundle means the activity is being recreated, possibly while the crop screen
        // is open. The saved uri must therefore be restored before onActivityResult runs.
        if (savedInstanceState != null) {
            cropUri = savedInstanceState.getParcelable("cropUri");
        }

        handler = new InfoEditHandler(getMainLooper(), this);

        iconView = findViewById(R.id.icon);
        iconView.setDefaultImageResId(R.drawable.default_icon);
        iconView.setErrorImageResId(R.drawable.default_icon);
        TextView editButton = findViewById(R.id.icon_edit);
        editButton.setOnClickListener(new IconEditClickListener(this));

        nameInput = findViewById(R.id.name);
        ImageLoader loader = RequestManager.getInstance().imageLoader;
        iconView.setImageUrl(prefs.prefs.getString("photourl", ""), loader);
        // The stored name fills the field only when non-empty, and the cursor is placed after its
        // last character.
        if(!TextUtils.isEmpty(prefs.getName())){
            nameInput.setText(prefs.getName());
            nameInput.setSelection(prefs.getName().length());
        }

        LinearLayout submitButton = findViewById(R.id.layout_submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        LinearLayout passButton = findViewById(R.id.layout_pass_modify);
        passButton.setOnClickListener(new PassModifyClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_PASS_MODIFY");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // LocalBroadcastManager keeps the receiver until it is unregistered.
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an upload dialog from outliving its window when the screen closes
        // during an upload.
        dismissUploadDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
    }

    public final void showUploadDialog(){
        // The dialog is built on first use and reused while it exists. dismissUploadDialog sets it
        // to null, so the next show builds a fresh one, and touches outside it do not cancel it.
        if(progressDialog == null){
            progressDialog = new UploadDialog(this, getString(R.string.uploading),
                    R.drawable.upload_anim, R.style.DialogCustom);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public final void dismissUploadDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored; only "MY_PASS_MODIFY" does anything, and it
            // closes this screen.
            if(intent == null || intent.getAction() == null)
                return;
            switch (intent.getAction()){
                case "MY_PASS_MODIFY":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public static void onEditInfoResponse(InfoEditActivity activity, String response){
        // The dialog is closed first on every path, including the "error" reply, which then
        // returns with no toast.
        activity.dismissUploadDialog();
        if(TextUtils.equals(response, "error")){
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            int ret = object.optInt("ret");
            if(ret == 1){
                ToastUtil.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                // The name saved to prefs is the server's "username" field, not the typed text.
                // The "MY_INFO_EDIT" broadcast carries no extras, so the new name travels only
                // through prefs.
                String name = object.optString("username");
                activity.prefs.setName(name);
                Intent intent = new Intent();
                intent.setAction("MY_INFO_EDIT");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // A reply that is not JSON is only logged; the dialog is already closed by then.
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so pending replies do not keep a finished screen alive. What 1
     * goes to the name edit response and what 2 to the avatar upload response.
     */
    public static class InfoEditHandler extends Handler{

        public final WeakReference<InfoEditActivity> activityRef;

        public InfoEditHandler(Looper looper, InfoEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            // Replies that arrive after the activity has been collected are dropped.
            if(activityRef.get() == null)
                return;
            switch (type){
                case 1:
                    onEditInfoResponse(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    onIconUploadResponse(activityRef.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }


    public static void onIconUploadResponse(InfoEditActivity activity, String response){
        activity.dismissUploadDialog();
        if(TextUtils.equals(response, "error")){
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            int ret = object.optInt("ret");
            if(ret == 1){
                String photourl = object.optString("photourl");
                // On success the new url is stored. The bitmap iconView shows, the crop set in
                // request 12, is re-encoded as PNG and sent as bytes under "bitmap" in a
                // "MY_ICON_EDIT" broadcast. PNG is lossless, so the quality value of 90 has no
                // effect.
                activity.prefs.setPhotoUrl(photourl);
                Bitmap bitmap = ((BitmapDrawable) activity.iconView.getDrawable()).getBitmap();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
                byte[] bytes = output.toByteArray();
                Intent intent = new Intent();
                intent.setAction("MY_ICON_EDIT");
                intent.putExtra("bitmap", bytes);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop screen writes to cropUri, which case 12 reads after a rebuilt activity too.
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_CANCELED is filtered out; any other result code goes on to the request's
        // step, and super runs in every case.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode){
                case 11:
                    // picked image: crop it to a square file
                    Uri uri = intent.getData();
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(uri, "image/*");
                    cropIntent.putExtra("crop", "true");
                    // An aspect of 1 to 1 asks for a square crop. It is saved as JPEG to crop.jpg
                    // in the app's external files directory, and the fixed name means each crop
                    // overwrites the last.
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("outputX", 1080);//图片的宽
                    cropIntent.putExtra("outputY", 1080);//图片的高
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropUri = Uri.fromFile(new File(getExternalFilesDir(null), "crop.jpg"));
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    startActivityForResult(cropIntent, 12);
                    break;
                case 12:
                    // cropped image: show it and upload it
                    Bitmap croppedBitmap = BitmapFactory.decodeFile(cropUri.getPath());
                    if(croppedBitmap != null){
                        iconView.setLocalImageBitmap(croppedBitmap);
                        // An immutable ARGB_8888 copy goes to the upload, so the uploaded bitmap
                        // is a separate object from the one iconView displays. The 2 passed with
                        // handler matches the handler's upload branch.
                        Bitmap uploadIcon = croppedBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        NetworkClient.getInstance().uploadPng(AppUtils.buildUrl("/my/icon_edit.php", ""), 2, handler,
                                null, uploadIcon);
                        // The dialog appears only after the upload call starts, and
                        // onIconUploadResponse closes it when the reply arrives.
                        showUploadDialog();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
