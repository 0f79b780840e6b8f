/*
 * Offers an app update and, once the user agrees, downloads the APK and hands it to the system
 * installer. showUpdateDialog checks whether the active network is Wi-Fi: on Wi-Fi it calls
 * downloadUpdate at once, otherwise an InputDialog asks first and its DownloadConfirmListener
 * calls downloadUpdate with the same downloadUrl. downloadUpdate shows a progress dialog and runs
 * downloadApk on a worker thread. downloadApk streams the response into a fixed file name in
 * external storage while advancing the bar, then installApk opens that file. Failures show a toast
 * posted to the main thread.
 */
package app.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.dialog.HintDialog;
import app.dialog.InputDialog;

import com.galvabex.rijie.activity.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class AppUpdater {

    /**
     * Also read by DownloadConfirmListener, so a download confirmed on a non-Wi-Fi network uses
     * this same URL.
     */
    public String downloadUrl;
    /**
     * Used for the dialogs, toasts, the FileProvider URI and starting the installer activity.
     */
    public Context context;

    public AppUpdater(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    public void showUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("版本升级");
        dialogBuilder.setMessage("检测到最新版本，请及时更新！");

        dialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Stays -1 unless Wi-Fi is found, so no network, cellular and any other transport
                // all take the confirmation branch below.
                int type = -1;
                // Before M the legacy NetworkInfo type is read directly; from M on only the Wi-Fi
                // transport capability is checked and mapped to TYPE_WIFI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        type = networkInfo.getType();
                    }
                } else {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            type = ConnectivityManager.TYPE_WIFI;
                        }
                    }
                }
                // 如果在wifi环境下，直接下载
                if (type == ConnectivityManager.TYPE_WIFI) {
                    downloadUpdate(downloadUrl);
                } else {
                    // 如果是非wifi环境下，先提示，得到确认后，再下载
                    InputDialog inputDialog = new InputDialog(context, "您当前处于非wifi环境，是否要继续下载？");
                    inputDialog.setEnsureText("继续");
                    // On confirm the listener calls downloadUpdate(downloadUrl) on this same
                    // updater.
                    inputDialog.confirmListener = new DownloadConfirmListener(AppUpdater.this);
                    inputDialog.show();
                }
            }
        });

        dialogBuilder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * 下载并安装新版本
     */
    public final void downloadUpdate(final String url) {

        // The probe writes a real test file in the same directory downloadApk uses; if that fails,
        // only a hint dialog is shown and nothing is downloaded.
        if (isExternalStorageWritable()) {
            final ProgressDialog progressBar = new ProgressDialog(context);
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setIndeterminate(false);
            progressBar.setMessage("正在下载更新");
            // A null format hides the byte-count text, since the maximum is set in raw bytes.
            progressBar.setProgressNumberFormat(null);
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.show();
            // Network and file I/O run off the main thread, which is why the failure toasts are
            // posted back through a main-looper Handler.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A null result means the storage check failed or the server gave no
                        // usable content length; it is reported like an exception.
                        File file = AppUpdater.downloadApk(AppUpdater.this, url, progressBar);
                        progressBar.dismiss();
                        if (file != null) {
                            AppUpdater.installApk(AppUpdater.this, file);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ToastUtil.showToast(context, "下载新版本失败", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    } catch (Exception e) {
                        progressBar.dismiss();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                ToastUtil.showToast(context, "下载新版本失败", Toast.LENGTH_SHORT);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            new HintDialog(context, "SD卡不可用，下载图片、版本更新等部分功能将不能正常使用！").show();
        }
    }

    public static File downloadApk(AppUpdater updater, String path, ProgressDialog pd) throws Exception {

        File file = null;
        //判断sd卡是否可写
        if (AppUpdater.isExternalStorageWritable()) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the server from compressing, so the
            // Content-Length used as the progress maximum matches the bytes actually read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the header is missing or the value does not fit in
            // an int.
            int length = conn.getContentLength();

            // 文件长度未知或为空
            if (length <= 0) {
                conn.disconnect();
                return file;
            }

            // Progress is counted in bytes: for a 2,048,000-byte file, each full 1024-byte read
            // adds 1024, reaching the maximum after 2000 reads.
            pd.setMax(length);
            InputStream is = conn.getInputStream();

            File sdCard;
            //判断手机版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sdCard = MyApplication.appContext.getExternalFilesDir(null);
            } else {
                sdCard = Environment.getExternalStorageDirectory();
            }
            //完整的路径
            file = new File(sdCard, "rijiehelper.apk");
            // Any earlier download under the same fixed name is removed, so each run writes a
            // fresh file.
            if (file.exists()) {
                // 每次生成前，直接删除
                file.delete();
            }
            file.setWritable(true);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
        }
        return file;
    }

    /**
     * Opens the downloaded file with the package-installer MIME type; NEW_TASK is set because the
     * context may not be an activity.
     */
    public static void installApk(AppUpdater updater, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Uri uri = null;
        if (updater.context != null) {
            // From N on the file must be exposed as a content URI whose authority matches a
            // FileProvider declared in the manifest, with read permission granted to the
            // installer; older versions take a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(updater.context, "com.galvabex.rijie.myprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        updater.context.startActivity(intent);
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();

        boolean result = false;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                long timestamp = new Date().getTime();
                File sdCard;
                //判断手机版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sdCard = MyApplication.appContext.getExternalFilesDir(null);
                } else {
                    sdCard = Environment.getExternalStorageDirectory();
                }
                File file = new File(sdCard, timestamp + ".test");
                // createNewFile returns false if a file of that name already exists, which also
                // makes the result false.
                result = file.createNewFile();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
