package app.oo.ui;

import com.baidu.ocr.sdk.exception.OCRError;
import com.galvabex.rijie.activity.oo.OODetailActivity;

import d.b.a.a.e;
import d.b.a.a.f.a_2;

/**
 * OCR token callback for the detail screen that keeps the card side and image path for a
 * follow-up recognition.
 */
public class OcrTokenCallback implements e{
    final OODetailActivity activity;
    final String idCardSide;
    final String imagePath;

    public OcrTokenCallback(OODetailActivity activity, String idCardSide, String imagePath) {
        this.activity = activity;
        this.idCardSide = idCardSide;
        this.imagePath = imagePath;
    }

    @Override
    public void b(Object result) {
        // Cast fails if the result is not an a_2.
        a_2 token = (a_2) result;
        activity.ocrClient.e(token);
        // Runs only after the result has been passed to ocrClient.
        activity.recognizeImage(idCardSide, imagePath); 
    }

    @Override
    public void a(OCRError error) {
    }

    
}
