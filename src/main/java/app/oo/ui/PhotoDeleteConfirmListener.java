/*
 * Holds the photo id chosen before the dialog opened and, on confirm, passes it to
 * PhotosActivity.deletePhoto. The dialog's text content is ignored.
 */
package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;

import app.dialog.InputDialog;

public class PhotoDeleteConfirmListener implements InputDialog.ConfirmListener {
    public final PhotosActivity activity;
    public final String photoId;

    public PhotoDeleteConfirmListener(PhotosActivity targetActivity, String id) {
        activity = targetActivity;
        photoId = id;
    }

    @Override
    public void onConfirm(String content) {
        PhotosActivity.deletePhoto(activity, photoId);
    }
}
