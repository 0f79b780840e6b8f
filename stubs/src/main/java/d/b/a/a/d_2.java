package d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.b.a.a.g.e;

/**
 * Stand-in for the Baidu OCR SDK's client (obfuscated name d.b.a.a.d_2 = OCR); the SDK is not
 * served by a registry. b(ctx) = getInstance, c(ctx) = init, d(listener, ctx) = initAccessToken,
 * e(token) = setAccessToken, a() = cached token. Fields: a = current token, b = auth mode
 * (1 = licence, the mode this stand-in runs in; 2 = key pair c/d_4), f = context.
 * Tokens are issued locally (no token service); recognition is done by {@link d.b.a.a.a_2}.
 */
public class d_2 {
    private static d_2 instance;
    public d.b.a.a.f.a_2 a;
    public int b = 1;
    public String c;
    public String d_4;
    public Context f;
    private d.b.a.a.f.a_2 cached;

    public static synchronized d_2 b(Context context) {
        if (instance == null) instance = new d_2();
        instance.c(context);
        return instance;
    }

    public void c(Context context) {
        f = context.getApplicationContext();
    }

    public void d(final d.b.a.a.e listener, Context context) {
        c(context);
        final d.b.a.a.f.a_2 token = e.issueToken();
        cached = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(token);
            }
        });
    }

    public synchronized void e(d.b.a.a.f.a_2 token) {
        a = token;
        cached = token;
    }

    public d.b.a.a.f.a_2 a() {
        return cached != null && !cached.isExpired() ? cached : null;
    }
}
