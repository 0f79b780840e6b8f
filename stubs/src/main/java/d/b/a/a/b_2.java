package d.b.a.a;

import com.baidu.ocr.sdk.exception.OCRError;

import d.b.a.a.f.a_2;

/**
 * Stand-in for the Baidu OCR SDK's token callback in key mode (obfuscated name d.b.a.a.b_2): a new
 * token is stored in the client and the waiting request (field a) runs with it; an error goes to
 * the request's listener.
 */
public class b_2 implements e {
    public final d_2 client;
    public final d.b.a.a.a_2 a;

    public b_2(d_2 client, d.b.a.a.a_2 request) {
        this.client = client;
        this.a = request;
    }

    @Override
    public void b(Object result) {
        client.e((a_2) result);
        a.b((a_2) result);
    }

    @Override
    public void a(OCRError error) {
        a.a(error);
    }
}
