package d.b.a.a;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Stand-in for the Baidu OCR SDK's result listener (obfuscated name d.b.a.a.e = OnResultListener):
 * b = onResult, a = onError. The stand-in calls both on the main thread.
 */
public interface e {
    void b(Object result);

    void a(OCRError error);
}
