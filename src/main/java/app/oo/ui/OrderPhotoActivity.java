/*
 * Base activity that picks a gallery image and uploads it as a photo for one order or a
 * comma-separated list of orders. While the activity is resumed, a local OO_ORDER_UPLOAD_PHOTO
 * broadcast stores the ids and photo type in fields and opens the picker with request code 12.
 * onActivityResult turns the pick into a bitmap for uploadPhoto, which shows a modal dialog and
 * starts the JPEG upload with uploadHandler. The handler, on the main looper, closes the dialog
 * and on success sends an OO_ORDER_UPLOAD_PHOTO_COMPLETE local broadcast.
 */
package app.oo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.NetworkClient;
import app.core.ToastUtil;
import app.dialog.UploadDialog;
import app.oo.AppBaseActivity;
import app.util.AppUtils;
import com.galvabex.rijie.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

abstract public class OrderPhotoActivity extends AppBaseActivity {
    /**
     * Acts only on OO_ORDER_UPLOAD_PHOTO; the three extras overwrite values from any earlier
     * request before the picker opens, and a missing extra stores null.
     */
    public BroadcastReceiver photoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "OO_ORDER_UPLOAD_PHOTO":
                    orderIds = intent.getStringExtra("orderids");
                    orderId = intent.getStringExtra("orderid");
                    photoType = intent.getStringExtra("type");
                    photoFromGallery(OrderPhotoActivity.this);
                    break;
            }
        }
    };
    /**
     * uploadPhoto prefers this list when it is non-empty and falls back to orderId otherwise.
     */
    public String orderIds;
    public String orderId;
    /**
     * Sent to the server as type and echoed back as phototype in the completion broadcast.
     */
    public String photoType;
    /**
     * Created by uploadPhoto, then dismissed and cleared by UploadHandler when the reply arrives.
     */
    public UploadDialog loadingDialog;
    public UploadHandler uploadHandler;

    public static class UploadHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a finished activity alive; once it is
         * collected, the reply is dropped.
         */
        public final WeakReference<OrderPhotoActivity> activityRef;

        public UploadHandler(Looper mainLooper, OrderPhotoActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OrderPhotoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only what 1 is handled, the same number uploadPhoto passes to uploadJpeg.
            switch (msg.what) {
                case 1:
                    String msgResult = (String) msg.obj;
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // ret 1 with a positive photoid broadcasts the result; ret 1 with photoid 0 or
                    // absent does nothing more; any other ret shows the server's msg; a reply that
                    // is not JSON or lacks an integer ret ends in the upload_fail toast.
                    try {
                        JSONObject json = new JSONObject(msgResult);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            String photoUrl = json.optString("photourl");
                            int photoId = json.optInt("photoid");
                            if (photoId > 0) {
                                Intent intent = new Intent();
                                intent.setAction("OO_ORDER_UPLOAD_PHOTO_COMPLETE");
                                // The order ids come from the server's reply, not from the
                                // orderIds field.
                                intent.putExtra("orderids", json.optString("orderids"));
                                intent.putExtra("phototype", activity.photoType);
                                intent.putExtra("photoid", photoId);
                                intent.putExtra("photourl", photoUrl);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }
                        } else {
                            String msgStr = json.optString("msg");
                            ToastUtil.showToast(activity, msgStr, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity, activity.getString(R.string.upload_fail), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadHandler = new UploadHandler(getMainLooper(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so only a resumed screen answers upload requests.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OO_ORDER_UPLOAD_PHOTO");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, intentFilter);
    }

    private void photoFromGallery(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 12);
    }

    public final void uploadPhoto(Bitmap bitmap) {
        loadingDialog = new UploadDialog(this, getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // With type 2 and orderIds "3,8" the query is "type=2&orderids=3,8"; with empty orderIds
        // and orderId 9 it is "type=2&orderid=9".
        String url = "type=" + photoType;
        if (!TextUtils.isEmpty(orderIds)) {
            url += "&orderids=" + orderIds;
        } else {
            url += "&orderid=" + orderId;
        }
        url = AppUtils.buildUrl("/oo/order_photo.php", url);
        NetworkClient.getInstance().uploadJpeg(url, 1, uploadHandler, null, bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick under request code 12 uploads; an empty path skips the upload
        // without a message, and an IOException is only printed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    try {
                        String path = AppUtils.getPathFromUri(data.getData(), this);
                        if (!TextUtils.isEmpty(path)) {
                            // The file is decoded with 1080 by 1920 as the requested size before
                            // upload.
                            Bitmap mapSrc = AppUtils.decodeSampledBitmap(path, 1080, 1920);
                            uploadPhoto(mapSrc);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // super runs for every result, whether handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
