package com.baidu.ocr.sdk.jni;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu OCR SDK's native license helper. There is no native library to load, so
 * the load error {@link #a} stays null; init returns the caller's package and key as the licence
 * blob that the token request carries. X stands in for the SDK's device-key helper that the app's inlined SDK code
 * called through an obfuscated holder; here it is the device's ANDROID_ID.
 */
public class JniInterface {
    public static Throwable a;

    public static String X(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public byte[] init(Context context, String key) {
        return (context.getPackageName() + ";" + key).getBytes(StandardCharsets.UTF_8);
    }
}
