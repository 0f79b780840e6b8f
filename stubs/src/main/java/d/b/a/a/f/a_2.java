package d.b.a.a.f;

/**
 * Stand-in for the Baidu OCR SDK's access token (obfuscated name d.b.a.a.f.a_2 = AccessToken):
 * the token text and d = expiry time in ms (-1 = never expires).
 */
public class a_2 {
    public final String token;
    public long d;

    public a_2(String token, long d) {
        this.token = token;
        this.d = d;
    }

    public boolean isExpired() {
        return d != -1L && System.currentTimeMillis() > d;
    }
}
