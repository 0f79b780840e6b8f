/*
 * Static helpers used across the screens. Request URLs join the server_url resource, path and
 * query, plus the apptoken from the "staff" PrefsStore; clearLogin removes that session, and
 * isLoggedIn and getVipType read from the same store. The date helpers share the "yyyy-MM-dd"
 * pattern, and daysBetween compares calendar days after clearing the time of day. The rest check
 * text, edit counts inside text views, copy, decode and scale images, and set up a transparent
 * status bar.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.PrefsStore;

/**
 * App-wide helpers: request URLs, dates, text checks, bitmaps, status bar and the stored session.
 */
public class AppUtils {

    /** Server address (string resource server_url) + path + "?" + query, plus the stored apptoken. */
    public static String buildUrl(String path, String query) {
        Context context = MyApplication.appContext;
        // Example: query "id=5" with a stored token gives server_url + path + "?id=5&apptoken=" +
        // token; an empty query gives "?apptoken=" + token, and with no token the URL ends at the
        // query.
        String url = context.getString(R.string.server_url) + path + "?" + query;
        String token = PrefsStore.getInstance(context, "staff").prefs.getString("apptoken", "");
        if (!TextUtils.isEmpty(token)) {
            url = url + (TextUtils.isEmpty(query) ? "" : "&") + "apptoken=" + token;
        }
        return url;
    }

    public static boolean isLoggedIn(PrefsStore store) {
        // A null store or an empty staff id counts as logged out.
        return store != null && !TextUtils.isEmpty(store.getStaffId());
    }

    /** Drops the stored session, so buildUrl sends no token and isLoggedIn is false. */
    public static void clearLogin(Context context) {
        PrefsStore store = PrefsStore.getInstance(context, "staff");
        store.editor.remove("apptoken");
        store.editor.remove("staffid");
        // Both keys are removed in one commit, so the token and the staff id go together.
        store.editor.commit();
    }

    public static int getUserRole(Activity activity) {
        return PrefsStore.getInstance(activity, "staff").getStaffState();
    }

    /** VIP while the stored vipdate is today or later, otherwise the plain level. */
    public static String getVipType(Context context) {
        String vipDate = PrefsStore.getInstance(context, "staff").getVipDate();
        Date date = parseDate(vipDate);
        // A vipdate that is empty, does not parse, or is before today gives the plain level. A
        // vipdate of today gives daysBetween 0, which still counts as VIP.
        if (date == null || daysBetween(date, new Date()) < 0) {
            return "普通会员";
        }
        return "VIP会员(" + vipDate + "到期)";
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder.
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** month is 1-based; gives "yyyy-MM-dd" like formatDate(Date). */
    public static String formatDate(int year, int month, int day) {
        // Month and day are zero-padded, so month 3, day 7 gives "-03-07". A Calendar.MONTH value
        // is 0-based and needs 1 added first.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    public static String formatDate(Date date) {
        // Uses the same pattern as parseDate, so its output parses back.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd" to a Date, or null when it does not parse. */
    public static Date parseDate(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            // The default lenient parser rolls out-of-range fields over, so month 13 becomes
            // January of the next year instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatMonth(int year, int month) {
        // Same padding as formatDate: month 3 gives year + "-03".
        return String.format(Locale.CHINA, "%04d-%02d", year, month);
    }

    /** Calendar days from {@code to} to {@code date}: 1 when date is the day after, -1 the day before. */
    public static int daysBetween(Date date, Date to) {
        // Both dates are moved to local midnight first. Rounding the division absorbs 23- or
        // 25-hour days around daylight-saving changes. Example: 23:00 one day to 01:00 the next
        // day gives 1, although they are only two hours apart.
        return (int) Math.round((startOfDay(date) - startOfDay(to)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        // Uses the default time zone, so day boundaries follow the device's zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Adds delta to the number shown in the view (the text setCountText wrote). */
    public static void addCount(TextView textView, int delta) {
        String text = textView.getText().toString();
        // Only the first run of digits is changed: "12人" with delta 1 becomes "13人", and text with
        // no digits stays as it is.
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        if (matcher.find()) {
            // parseInt throws if the digit run is larger than an int can hold.
            int count = Integer.parseInt(matcher.group()) + delta;
            textView.setText(text.substring(0, matcher.start()) + count + text.substring(matcher.end()));
        }
    }

    public static void setCountText(TextView textView, int total, String unit) {
        // The number comes first with the unit right after it, which is the shape addCount edits.
        textView.setText(total + unit);
    }

    /** Drops empty parts, so "1,,3" and ",2," become "1,3" and "2". */
    public static String trimSeparator(String str, char separator) {
        StringBuilder sb = new StringBuilder();
        // TextUtils.split takes a regex, so Pattern.quote makes separators such as '.' or '|'
        // match literally.
        for (String part : TextUtils.split(str, Pattern.quote(String.valueOf(separator)))) {
            if (part.length() == 0) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }

    public static boolean isDigits(String str) {
        // The match must cover the whole string and needs at least one character, so an empty
        // string is false; only ASCII digits count.
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isAlphabetic(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    public static boolean isMobile(String str) {
        // Accepts any string of exactly eleven digits that starts with 1.
        return str != null && str.matches("1[0-9]{10}");
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the system returns no input manager, nothing happens.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A file path for a picked image: the file itself, or a copy of the content in the cache dir. */
    public static String getPathFromUri(Uri uri, Context context) throws IOException {
        // A file URI is used in place; any other scheme is copied into the cache dir.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The timestamp name gives each pick its own file, and it is named .jpg whatever the image
        // type.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream returns null before the output file is created.
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    /** Decodes the file scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without pixel memory, so the sample size is
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles only while the next halving still meets both sizes. Example: 4000x3000 with
        // 1000x1000 requested goes to 2, since 4000/4 fits but 3000/4 = 750 does not, so the
        // result is 2000x1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Province codes: the first two digits of a PRC ID-card number. */
    public static Map<String, String> getAreaCodes() {
        // A flat array of code and name pairs; the loop below reads two entries per step.
        String[] codes = {"11", "北京", "12", "天津", "13", "河北", "14", "山西", "15", "内蒙古",
                "21", "辽宁", "22", "吉林", "23", "黑龙江", "31", "上海", "32", "江苏", "33", "浙江",
                "34", "安徽", "35", "福建", "36", "江西", "37", "山东", "41", "河南", "42", "湖北",
                "43", "湖南", "44", "广东", "45", "广西", "46", "海南", "50", "重庆", "51", "四川",
                "52", "贵州", "53", "云南", "54", "西藏", "61", "陕西", "62", "甘肃", "63", "青海",
                "64", "宁夏", "65", "新疆", "71", "台湾", "81", "香港", "82", "澳门"};
        Map<String, String> map = new HashMap<>();
        // The map is built again on every call.
        for (int i = 0; i < codes.length; i += 2) map.put(codes[i], codes[i + 1]);
        return map;
    }

    /** The text with every occurrence of keyword in the main colour. */
    public static CharSequence highlight(Context context, String text, String keyword) {
        // An empty text or keyword returns the text unchanged. An empty keyword would otherwise
        // make indexOf match at the same position forever.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) return text;
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(context, R.color.main);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search restarts after each match, so matches never overlap: "aa" in "aaa" marks
            // only the first two characters.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return span;
    }

    public static CharSequence formatHtml(Context context, String html) {
        // From API 24 the one-argument fromHtml is deprecated; FROM_HTML_MODE_LEGACY keeps the
        // same parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void sendLocalBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** Content laid out under a transparent status bar, with dark or light status bar icons. */
    public static void setStatusBar(Activity activity, boolean dark) {
        // The order matters: setTranslucentStatus overwrites the decor's UI flags, so the icon
        // flag must be added after it.
        setRootViewFitsSystemWindows(activity, true);
        setTranslucentStatus(activity);
        setStatusBarDarkTheme(activity, dark);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is changed; an activity with no content view
        // yet is skipped.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag adds its own tint and stops setStatusBarColor from taking effect,
        // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets steady.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark = dark icons on a light status bar (API 23+). */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        // The light-status-bar flag exists only from API 23, so older versions keep the system's
        // icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags and changing only the light-status-bar bit keeps the layout
        // flags set by setTranslucentStatus.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
