/*
 * Sends Volley requests and reports each outcome to a caller's Handler. The message's what is the
 * caller's code, and its obj is the reply text, or the string "error" on failure. GET, multipart
 * image upload (JPEG or PNG) and form POST all follow this pattern, and on success the reply also
 * passes through handleResponse, which reads ret, errorcode and beta from the JSON. An "apptoken
 * error" reply clears the login and, on the main thread, shows a dialog over the top activity in
 * ActivityStack whose button opens LoginActivity. getInstance lazily builds one shared client from
 * MyApplication's context.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.activity.login.LoginActivity;

import app.activities.ActivityRegistry;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class NetworkClient {

    /**
     * Static but reassigned by each constructor call; handleResponse and showKickoutDialog read
     * it.
     */
    public static Context appContext;

    public static NetworkClient instance;

    public RequestQueue queue;

    /**
     * Synchronized so two threads can't each create a client; the public constructor can still
     * make further instances.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) instance = new NetworkClient(MyApplication.appContext);
        return instance;
    }

    public NetworkClient(Context context) {
        appContext = context;
        // queue is always null in a fresh object, so each instance gets its own RequestQueue.
        if (queue == null) queue = Volley.newRequestQueue(context);
    }

    /**
     * The handler is messaged before handleResponse runs, so the caller sees the reply even when
     * that reply triggers the kickout dialog. On failure only "error" reaches the handler; the
     * VolleyError itself is dropped.
     */
    public void sendGet(final String url, final int what, final Handler handler) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener() {
            public void onResponse(Object response) {
                // The raw Listener receives Object; StringRequest delivers a String, so the cast
                // holds.
                String responseStr = (String) response;
                Message message = new Message();
                message.obj = responseStr;
                message.what = what;
                handler.sendMessage(message);
                handleResponse(NetworkClient.this, responseStr);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Message message = new Message();
                message.obj = "error";
                message.what = what;
                handler.sendMessage(message);
            }
        });
        queue.add(request);
    }

    /**
     * Posts params and an optional bitmap as one multipart body built by hand, and follows the
     * same messaging rule as sendGet.
     */
    public void uploadJpeg(final String url, final int what, final Handler handler, final HashMap<String, String> params, final Bitmap bitmap) {
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            public void onResponse(Object response) {
                String responseStr = (String) response;
                Message message = new Message();
                message.what = what;
                message.obj = responseStr;
                handler.sendMessage(message);
                handleResponse(NetworkClient.this, responseStr);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Message message = new Message();
                message.obj = "error";
                message.what = what;
                handler.sendMessage(message);
            }
        }) {
            // Example: params {a=1} and no bitmap give "\r\n--*********\r\nContent-Disposition:
            // form-data; name=\"a\"\r\n\r\n1" followed by the closing "\r\n--*********--\r\n".
            public byte[] getBody() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    if (params != null && !params.isEmpty()) {
                        StringBuilder strBuilder = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Entries with a null or empty key or a null value are left out
                            // without notice.
                            if (!TextUtils.isEmpty(key) && value != null) {
                                strBuilder.append("\r\n");
                                strBuilder.append("--");
                                strBuilder.append("*********");
                                strBuilder.append("\r\n");
                                strBuilder.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
                                strBuilder.append("\r\n\r\n");
                                strBuilder.append(value);
                            }
                        }
                        // All text parts are encoded together as UTF-8 in one write.
                        byteArrayOutputStream.write(strBuilder.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (bitmap != null) {
                        // The image part is named uploadimg with file name img.jpg.
                        String partHeader = "\r\n--*********\r\n" +
                                "Content-Disposition: form-data;name=\"uploadimg\";filename=\"img.jpg\"\r\n" +
                                "Content-Type: image/jpeg;\r\n\r\n";
                        byteArrayOutputStream.write(partHeader.getBytes(StandardCharsets.UTF_8));
                        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                        // JPEG at quality 90; the bitmap is compressed again on every getBody
                        // call.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bitmapStream);
                        byteArrayOutputStream.write(bitmapStream.toByteArray());
                    }
                    // The closing boundary is written even when there are no parts at all.
                    String endContent = "\r\n--*********--\r\n";
                    byteArrayOutputStream.write(endContent.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return byteArrayOutputStream.toByteArray();
            }

            // Must carry the same boundary text as the body, or the server can't split the parts.
            public String getBodyContentType() {
                return "multipart/form-data; boundary=*********";
            }
        };
        // A retry count of -1 makes the first failure final, so the upload is never posted twice. A
        // stalled reply fails after 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 1.0F));
        queue.add(request);
    }

    /**
     * Same as uploadJpeg, except the image part is img.png with type image/png.
     */
    public void uploadPng(final String url, final int what, final Handler handler, final HashMap<String, String> params, final Bitmap bitmap) {
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            public void onResponse(Object response) {
                String responseStr = (String) response;
                Message message = new Message();
                message.what = what;
                message.obj = responseStr;
                handler.sendMessage(message);
                handleResponse(NetworkClient.this, responseStr);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Message message = new Message();
                message.obj = "error";
                message.what = what;
                handler.sendMessage(message);
            }
        }) {
            public byte[] getBody() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    if (params != null && !params.isEmpty()) {
                        StringBuilder strBuilder = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && value != null) {
                                strBuilder.append("\r\n");
                                strBuilder.append("--");
                                strBuilder.append("*********");
                                strBuilder.append("\r\n");
                                strBuilder.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
                                strBuilder.append("\r\n\r\n");
                                strBuilder.append(value);
                            }
                        }
                        byteArrayOutputStream.write(strBuilder.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (bitmap != null) {
                        String partHeader = "\r\n--*********\r\n" +
                                "Content-Disposition: form-data;name=\"uploadimg\";filename=\"img.png\"\r\n" +
                                "Content-Type: image/png;\r\n\r\n";
                        byteArrayOutputStream.write(partHeader.getBytes(StandardCharsets.UTF_8));
                        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 90 has no effect here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bitmapStream);
                        byteArrayOutputStream.write(bitmapStream.toByteArray());
                    }
                    String endContent = "\r\n--*********--\r\n";
                    byteArrayOutputStream.write(endContent.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return byteArrayOutputStream.toByteArray();
            }

            public String getBodyContentType() {
                return "multipart/form-data; boundary=*********";
            }
        };
        // No retries and the same timeout as in uploadJpeg, so a failed upload is not re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 1.0F));
        queue.add(request);
    }

    /**
     * Volley form-encodes getParams into the body. No retry policy is set, so Volley's default
     * applies, and a timed-out post can be sent again.
     */
    public void postForm(String url, final int what, final Handler handler, final Map<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            public void onResponse(Object response) {
                String responseStr = (String) response;
                Message message = new Message();
                message.obj = responseStr;
                message.what = what;
                handler.sendMessage(message);
                handleResponse(NetworkClient.this, responseStr);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Message message = new Message();
                message.obj = "error";
                message.what = what;
                handler.sendMessage(message);
            }
        }) {
            public Map<String, String> getParams() {
                // A null or empty map makes Volley send no body.
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * A reply that isn't a JSON object throws JSONException, which is only printed, so nothing
     * else runs. optInt gives 0 for a missing ret, so an errorcode of "apptoken error" with no ret
     * also triggers the kickout.
     */
    public static void handleResponse(NetworkClient client, String responseStr) {
        try {
            JSONObject result = new JSONObject(responseStr);
            int ret = result.optInt("ret");
            String errorCode = result.optString("errorcode");
            if (ret == 0 && TextUtils.equals(errorCode, "apptoken error")) {
                client.showKickoutDialog();
            }
            // Stores beta whenever the key is present, with optInt giving 0 for a non-numeric
            // value. The write goes to whichever store PrefsStore.getInstance already holds.
            if (result.has("beta")) {
                PrefsStore prefs = PrefsStore.getInstance(appContext, "staff");
                int beta = result.optInt("beta");
                prefs.editor.putInt("beta", beta);
                prefs.editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least one activity in ActivityStack, since with an empty list get(-1) throws
     * IndexOutOfBoundsException. The last entry is treated as the visible screen.
     */
    public final void showKickoutDialog() {
        List<Activity> activities = ActivityStack.instance.activities;
        Activity activity = activities.get(activities.size() - 1);
        if (activity != null) {
            String name = activity.getClass().getName();
            // When isLoginFree returns true for the top activity's class name, no dialog is shown.
            if (!ActivityRegistry.isLoginFree(name)) {
                // Login data is cleared right away, before the dialog is shown or answered.
                AppUtils.clearLogin(appContext);
                // Posting to the main looper keeps the dialog on the UI thread, whatever thread
                // called in.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new KickoutDialog(this, activity));
            }
        }
    }

    private static class KickoutDialog implements Runnable {

        private final Activity activity;

        KickoutDialog(NetworkClient client, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("您的账号已在其他终端登录，请重新登录！");
            // Not cancelable, so back presses and outside taps can't dismiss it; the single button
            // is the only way out.
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new OkListener(this));
            // An empty negative label means no second button is shown.
            builder.setNegativeButton("", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        private static class OkListener implements DialogInterface.OnClickListener {

            private final KickoutDialog kickoutDialog;

            OkListener(KickoutDialog kickoutDialog) {
                this.kickoutDialog = kickoutDialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens LoginActivity and finishes only the activity the dialog sits on; the
                // others in the stack stay.
                Intent intent = new Intent(kickoutDialog.activity, LoginActivity.class);
                kickoutDialog.activity.startActivity(intent);
                kickoutDialog.activity.finish();
            }
        }

    }

}
