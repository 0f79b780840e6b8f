/*
 * Click handler that writes the poster bitmap made by DrawPosterRunnable to a timestamped image
 * file. It returns early when no bitmap exists yet. It warns with a HintDialog when external
 * storage can't be written. After writing it shows a toast and asks the media scanner to index the
 * file. Any exception during the write shows a failure toast instead.
 */
package app.oo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OOPhotoActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppUpdater;
import app.core.ToastUtil;
import app.dialog.HintDialog;

/**
 * 保存照片按钮点击事件监听器
 */
public class SavePhotoClickListener implements View.OnClickListener {

    public final OOPhotoActivity activity;

    public SavePhotoClickListener(OOPhotoActivity enclosing) {
        this.activity = enclosing;
    }

    @Override
    public void onClick(View v) {
        // Nothing can be saved until DrawPosterRunnable has set posterBitmap, so clicks before that
        // are ignored.
        if (activity.posterBitmap == null) {
            return;
        }

        // 获取目标文件名
        String photoName = "oo_photo_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        OOPhotoActivity context = activity;
        // The bitmap is read once into a local, so the rest of the method uses one reference even
        // if posterBitmap is replaced.
        Bitmap bitmap = context.posterBitmap;

        // 判断外部存储是否可用
        if (!AppUpdater.isExternalStorageWritable()) {
            // Saving stops here with a dialog rather than a toast when AppUpdater reports external
            // storage as not writable.
            String alertTip = "SD卡不可用，下载图片、版本更新等部分功能将不能正常使用！";
            new HintDialog(context, alertTip).show();
            return;
        }


        // The format follows the name's extension: a .png name gives PNG, anything else JPEG; the
        // name built above ends in .jpg.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (photoName.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        }

        try {
            // 获取图片保存目录
            String photoDirPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo/" : context.getApplicationContext().getFilesDir().getAbsolutePath() + "/photo/";
            // The directory is the external storage root plus /photo/ when storage is mounted,
            // else /photo/ under the app's files directory; missing folders are created.
            File appDir = new File(photoDirPath);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            // 根据格式生成图片
            photoName = photoName.replace("/", "_");
            // Slashes in the name are replaced first, so the name can't point into a subdirectory.
            File file = new File(appDir, photoName);
            // The name has one-second resolution, so two saves within the same second replace the
            // earlier file.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // Quality 90 applies to JPEG; PNG compression ignores it.
                bitmap.compress(format, 90, bos);
                // The buffer is flushed and closed before the success toast, so the toast only
                // appears after the write finished; a failed write still closes the file.
                bos.flush();
            } finally {
                bos.close();
            }

            // 保存成功后，弹出提示信息
            ToastUtil.showToast(context, context.getString(R.string.save_success_to_photo), Toast.LENGTH_SHORT);

            // 通知系统更新图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast lets gallery apps see the new file without waiting for a full
            // rescan.
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            // Android Q及以上再通过媒体库扫描文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both the folder and the file path are scanned, with no MIME types and no
                // completion callback.
                String[] uris = new String[]{appDir.getAbsolutePath(), file.getAbsolutePath()};
                MediaScannerConnection.scanFile(context, uris, null, null);
            }

        } catch (Exception e) {
            // Any exception in the block, such as a failed open or write, ends with the
            // save_photo_fail toast.
            ToastUtil.showToast(context, context.getString(R.string.save_photo_fail), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }

    }

}
