package d.b.a.a;

import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import d.b.a.a.f.b_2;
import d.b.a.a.g.j;

/**
 * Stand-in for the Baidu OCR SDK's ID-card recognition request (obfuscated name d.b.a.a.a_2),
 * run by b(token). No recognition service can be had, so the card's words are read from the
 * text file "idcard.txt" beside the image handed over (the app hands over a compressed copy in
 * its cache dir, so the file goes there). Format, UTF-8, one "key=value" per line:
 *   姓名=张三
 *   性别=男
 *   民族=汉
 *   出生=19900102
 *   住址=某省某市某路1号
 *   公民身份号码=110101199001020011
 * An invalid token, an empty image or a missing words file is reported to the listener as an
 * error. The handed-over image is deleted afterwards, and the answer comes on the main thread.
 */
public class a_2 {
    public static final String WORDS_FILE = "idcard.txt";
    public final d_2 client;
    public final b_2 params;
    public final j parser;
    public final File image;
    public final e listener;

    public a_2(d_2 client, b_2 params, j parser, File image, e listener) {
        this.client = client;
        this.params = params;
        this.parser = parser;
        this.image = image;
        this.listener = listener;
    }

    public void b(final d.b.a.a.f.a_2 token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File words = new File(image.getParentFile(), WORDS_FILE);
                OCRError error = null;
                d.b.a.a.f.c_2 result = null;
                if (token == null || token.isExpired()) {
                    error = new OCRError(110, "Access token invalid or no longer valid");
                } else if (!image.isFile() || image.length() == 0) {
                    error = new OCRError(216200, "empty image");
                } else if (!words.isFile()) {
                    error = new OCRError(216202, "no card words in " + words);
                } else {
                    byte[] bytes = new byte[(int) words.length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(words))) {
                        in.readFully(bytes);
                        result = parser.parse(new String(bytes, StandardCharsets.UTF_8));
                    } catch (Exception ex) {
                        error = new OCRError(216630, "recognize error: " + ex.getMessage());
                    }
                }
                image.delete();
                if (error != null) {
                    listener.a(error);
                } else {
                    listener.b(result);
                }
            }
        });
    }

    public void a(OCRError error) {
        listener.a(error);
    }
}
