package d.b.a.a;

import com.baidu.ocr.sdk.exception.OCRError;

import d.b.a.a.f.a_2;

/**
 * Stand-in for the Baidu OCR SDK's token callback in licence mode (obfuscated name d.b.a.a.c_2):
 * stores the new token in the client, then runs the waiting request with it.
 */
public class c_2 implements e {
    public final d_2 client;
    public final d.b.a.a.a_2 request;

    public c_2(d_2 client, d.b.a.a.a_2 request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void b(Object result) {
        client.e((a_2) result);
        request.b((a_2) result);
    }

    @Override
    public void a(OCRError error) {
        request.a(error);
    }
}
