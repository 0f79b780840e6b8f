/*
 * Serves as an uncaught-exception handler that records a crash and then ends the app. On a crash
 * it shows an error toast on a side thread and gathers version and device fields into extraInfo.
 * It writes them with the full stack trace to a crash log in external storage, and hands that file
 * to UploadThread to post along with the staff id. It then waits 1.5 seconds, finishes the
 * activities in ActivityStack and exits the process. collect has to run before the log text is
 * built, because the log is made from extraInfo.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.galvabex.rijie.activity.MyApplication;

import app.helper.JsonUtils;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Stored as the application context, which outlives any activity; ErrorToastThread reads it to
     * show its message.
     */
    public Context context;

    public static CrashHandler instance;

    /**
     * Filled by collect and never cleared, so keys from an earlier call remain, and a later put
     * with the same key overwrites the old value.
     */
    public Map<String, String> extraInfo = new HashMap<>();

    /**
     * Consulted only when the throwable is null; every non-null throwable is handled here and ends
     * the process.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled = true;
        if (ex != null) {
            // Started first so the toast can appear while the log is still being written and
            // uploaded.
            new ErrorToastThread(this).start();
            //1. 采集应用崩溃时系统的一些信息
            collect(context);
            //2. 将采集到的系统信息生成相应的日志文件
            StringBuilder infoBuilder = new StringBuilder();
            // Writes one "key:value" line per entry, in HashMap order, ahead of the stack trace.
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                infoBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // Prints each cause in the chain again after the top trace; the loop stops at the
            // first null cause.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String errorMsg = writer.toString();
            infoBuilder.append(errorMsg);
            File file = null;
            try {
                final Date curDate = new Date(System.currentTimeMillis());
                // The name is "crash-", the time to the second, then ".log", so two crashes within
                // the same second map to one file name.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
                String logFileName = "crash" + "-" + format.format(curDate) + ".log";
                // When external storage isn't writable, nothing is written and file stays null, so
                // no upload follows.
                if (AppUpdater.isExternalStorageWritable()) {
                    File root;
                    // API 24 and later use the app's own external files directory; older versions
                    // use the external storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        root = MyApplication.appContext.getExternalFilesDir(null);
                    } else {
                        root = Environment.getExternalStorageDirectory();
                    }
                    File crashDir = new File(root, "/crash/");
                    if (!crashDir.exists()) {
                        crashDir.mkdir();
                    }
                    File logFile = new File(crashDir, logFileName);
                    // An earlier log with the same name is replaced.
                    if (logFile.exists()) logFile.delete();
                    FileOutputStream fos = new FileOutputStream(logFile);
                    fos.write(infoBuilder.toString().getBytes());
                    fos.close();
                    file = logFile;
                }
            } catch (Exception e) {
                // Any failure while writing leaves file null, because it is assigned only after
                // the stream closes, so the upload step is skipped.
                e.printStackTrace();
            }
            //3. 将生成的日志发送到指定的服务器中
            if (file != null) {
                // The staff id comes from the shared PrefsStore instance and is the only form
                // field sent with the file.
                HashMap paramsMap = JsonUtils.mapOf("staffid", PrefsStore.getInstance(context, "staff").getStaffId());
                String url = AppUtils.buildUrl("/crash/file.php", "");
                // UploadThread deletes the log file when it finishes, whether or not the post
                // succeeded.
                new UploadThread(this, url, paramsMap, file).start();
            }
        } else {
            handled = false;
        }
        // handled is false only for a null throwable; if no default handler is set, even that case
        // goes on to finish the activities and exit.
        if (!handled && defaultHandler != null) {
            //这里使用系统默认的处理器
            defaultHandler.uncaughtException(thread, ex);
            return;
        }
        try {
            // The pause gives the toast and upload threads time to run before the process ends; an
            // interrupt only cuts the wait short.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //结束所有的activity页面
        List<Activity> activities = ActivityStack.instance.activities;
        // Activities that are already finishing are skipped.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        //结束进程
        System.exit(0);
    }

    //采集系统信息
    private void collect(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // A null versionName is stored as the text "null"; versionCode is stored as the
            // decimal string of the int.
            if (info != null) {
                //版本名字
                String versionName = info.versionName == null ? "null" : info.versionName;
                //版本号码
                String versionCode = info.versionCode + "";
                //存储信息
                extraInfo.put("versionName", versionName);
                extraInfo.put("versionCode", versionCode);
                extraInfo.put("SDK_INT", Build.VERSION.SDK_INT + "");
                extraInfo.put("MODEL", Build.MODEL);
                extraInfo.put("PRODUCT", Build.PRODUCT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads every static field of Build by reflection. A null value makes requireNonNull
        // throw, and the catch skips it, so that key is left out. MODEL and PRODUCT are put again
        // here with the same values.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                extraInfo.put(field.getName(), Objects.requireNonNull(field.get(null)).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
