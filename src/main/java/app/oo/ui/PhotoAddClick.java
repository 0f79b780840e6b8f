package app.oo.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

/**
 * Photo input mode: picks an ID-card picture, which OODetailActivity.onActivityResult (request
 * 201) recognises and adds as an order.
 */
public class PhotoAddClick implements View.OnClickListener {
    public final OODetailActivity activity;

    public PhotoAddClick(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMode = "photo";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 201);
        activity.popupWindow.dismiss();
    }
}
