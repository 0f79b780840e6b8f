/*
 * Lets a fragment pick a gallery image, upload it as a photo for one order or a comma-separated
 * list of orders, and announce the result. A local OO_ORDER_UPLOAD_PHOTO broadcast fills orderIds,
 * orderId and photoType and opens the picker; the pick goes through onActivityResult to
 * uploadPhoto, and UploadHandler closes the dialog and sends OO_ORDER_UPLOAD_PHOTO_COMPLETE on
 * success. LocalBroadcastManager and the looper are reached through MyApplication.appContext,
 * while the upload dialog and the toasts use getActivity().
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
import app.oo.AppBaseFragment;
import app.util.AppUtils;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class OrderPhotoFragment extends AppBaseFragment {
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
    /**
     * Acts only on OO_ORDER_UPLOAD_PHOTO; the extras overwrite values from any earlier request
     * before the picker opens, and a missing extra stores null.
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
                    photoFromGallery(OrderPhotoFragment.this);
                    break;
            }
        }
    };

    public static class UploadHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep a destroyed fragment alive; once it is
         * collected, the reply is dropped.
         */
        public final WeakReference<OrderPhotoFragment> fragmentRef;

        public UploadHandler(Looper mainLooper, OrderPhotoFragment fragment) {
            super(mainLooper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final OrderPhotoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only what 1 is handled, the same number uploadPhoto passes to uploadJpeg.
            switch (msg.what) {
                case 1:
                    String msgResult = (String) msg.obj;
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                        fragment.loadingDialog = null;
                    }
                    // ret 1 with a positive photoid broadcasts the result; ret 1 with photoid 0 or
                    // absent does nothing more; any other ret toasts the server's msg; a reply
                    // that is not JSON or lacks an integer ret toasts upload_fail.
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
                                intent.putExtra("phototype", fragment.photoType);
                                intent.putExtra("photoid", photoId);
                                intent.putExtra("photourl", photoUrl);
                                // LocalBroadcastManager.getInstance keeps one instance per
                                // process, so receivers registered through any context of the app
                                // receive this broadcast.
                                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);
                            }
                        } else {
                            String msgStr = json.optString("msg");
                            ToastUtil.showToast(fragment.getActivity(), msgStr, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The failure text is read through the application context rather than
                        // through the fragment.
                        ToastUtil.showToast(fragment.getActivity(), MyApplication.appContext.getString(R.string.upload_fail), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler uses the main looper, so it does not need the hosting activity at creation.
        uploadHandler = new UploadHandler(MyApplication.appContext.getMainLooper(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens between onResume and onPause, as OrderPhotoActivity does.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OO_ORDER_UPLOAD_PHOTO");
        // Registered on the same application-level manager that onPause unregisters from, so the
        // pair matches.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(photoReceiver);
    }

    private void photoFromGallery(final OrderPhotoFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the fragment so the result comes back to this fragment's onActivityResult
        // under request code 12.
        fragment.startActivityForResult(intent, 12);
    }

    public final void uploadPhoto(Bitmap bitmap) {
        loadingDialog = new UploadDialog(getActivity(), getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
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
        // silently, and an IOException is only printed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    try {
                        String path = AppUtils.getPathFromUri(data.getData(), getActivity());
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
    }

}
