package app.oo.ui;

import com.baidu.ocr.sdk.exception.OCRError;
import com.galvabex.rijie.activity.oo.OODetailActivity;

import d.b.a.a.e;
import d.b.a.a.f.a_2;

/**
 * OCR callback for the detail screen that keeps the id card number and name for a follow-up
 * recognition.
 */
public class OcrResultCallback implements e{
    final OODetailActivity activity;
    final String idcardno;
    final String name;

    public OcrResultCallback(OODetailActivity activity, String idcardno, String name) {
        this.activity = activity;
        this.idcardno = idcardno;
        this.name = name;
    }

    @Override
    public void b(Object result) {
        // Cast fails if the result is not an a_2.
        a_2 data = (a_2) result;
        activity.ocrClient.e(data);
        // Runs only after the result has been passed to ocrClient.
        activity.recognizeImage(idcardno, name); 
    }

    @Override
    public void a(OCRError error) {
    }

    
}
