package d.b.a.a.g;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.SDKError;

import java.util.UUID;

import d.b.a.a.b_2;
import d.b.a.a.f.a_2;

/**
 * Stand-in for the Baidu OCR SDK's HTTP helper (obfuscated name d.b.a.a.g.e = HttpUtil). The
 * token service cannot be reached, so b(...) issues the access token locally (valid 30 days) for
 * any request that carries a key body, and answers on the main thread.
 */
public class e {
    public static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;
    private static e instance;

    public static synchronized e c() {
        if (instance == null) instance = new e();
        return instance;
    }

    public static a_2 issueToken() {
        return new a_2(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + TOKEN_LIFETIME);
    }

    public void b(final b_2 callback, String url, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(body)) {
                    callback.a(new SDKError(283505, "token request without key", null));
                } else {
                    callback.b(issueToken());
                }
            }
        });
    }
}
