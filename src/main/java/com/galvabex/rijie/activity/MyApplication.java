/*
 * At process start this keeps the application context in a static field, sets up a WeChat OpenSDK
 * API object and registers the app ID with it. It then installs the single CrashHandler as the
 * default uncaught-exception handler, after first storing the handler it replaces in
 * defaultHandler.
 */
package com.galvabex.rijie.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.core.CrashHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressLint("StaticFieldLeak")
public class MyApplication extends Application {

    public static Context appContext;
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler(appContext);
        }
        // Install the crash handler, keeping the previous default handler
        CrashHandler crashHandler = CrashHandler.instance;
        // This must be read before setDefaultUncaughtExceptionHandler, or the previous handler
        // would be lost.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
