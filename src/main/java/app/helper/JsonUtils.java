/*
 * Static helpers with no state of their own: Gson parsing, small mutable parameter maps, string
 * joins for URLs and texts, copying a TextView's text into a request map, and popup setup. Each
 * call builds new objects, except buildUrl, which appends into the StringBuilder it is given.
 */
package app.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.core.NetworkClient;
import app.util.AppUtils;

/**
 * JSON parsing and small builders for request parameters, URLs and texts.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        // A new Gson is built on each call; it returns null for null input and throws
        // JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(json, cls);
    }

    public static HashMap<String, String> mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap<String, String> mapOf(String key1, String value1, String key2, String value2) {
        // If key2 equals key1, value2 replaces value1 and the map holds a single entry.
        HashMap<String, String> map = mapOf(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static StringBuilder builder(String str) {
        return new StringBuilder(str);
    }

    /** AppUtils.buildUrl(path, prefix + value). */
    public static String buildUrl(StringBuilder prefix, String value, String path) {
        // append changes the caller's StringBuilder, so values pile up when one prefix is reused:
        // "id=" with "3" and then with "4" yields "id=34".
        return AppUtils.buildUrl(path, prefix.append(value).toString());
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String join(String a, String separator, String b) {
        return a + separator + b;
    }

    /** padLeft("0", 5) gives "05". */
    public static String padLeft(String pad, int number) {
        // This is plain concatenation, not fixed-width padding: padLeft("0", 12) gives "012".
        return pad + number;
    }

    public static String formatTitle(String date, String title) {
        return date + title;
    }

    public static void putText(TextView textView, Map<String, String> map, String key) {
        // Any value already stored under key is overwritten with the view's current text.
        map.put(key, textView.getText().toString());
    }

    /** putText, then the client that sends the map. */
    public static NetworkClient putTextAndGetClient(TextView textView, Map<String, String> map, String key) {
        putText(textView, map, key);
        return NetworkClient.getInstance();
    }

    /** Closes on an outside touch or back key; the transparent background lets it do so. */
    public static void initPopup(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
