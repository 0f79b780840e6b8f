package d.b.a.a.f;

/**
 * Stand-in for the Baidu OCR SDK's recognized word (obfuscated name d.b.a.a.f.e = Word): a = text.
 */
public class e {
    public String a;

    public e(String a) {
        this.a = a;
    }
}
