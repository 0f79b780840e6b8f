/*
 * Asks for confirmation before deleting the photo shown in the pager. The current page's photo id
 * goes to a PhotoDeleteConfirmListener set on the dialog, and the popup menu is closed.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.PhotosActivity;

import app.dialog.InputDialog;

public class PhotoDeleteClickListener implements View.OnClickListener {
    public final PhotosActivity activity;

    public PhotoDeleteClickListener(PhotosActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        int pos = activity.photoPager.getCurrentItem();
        // The pager's current position must be a valid index into photos.
        String id = activity.photos.get(pos).getPhotoid();
        String type = "";
        // Types "pay" and "profit" each supply their own label. Any other type replaces the {type}
        // placeholder with an empty string.
        switch (activity.type) {
            case "pay":
                type = "打款";
                break;
            case "profit":
                type = "收款";
                break;
        }
        String confirmStr = activity.getString(R.string.confirm_del_order_photo);
        confirmStr = confirmStr.replace("{type}", type);
        InputDialog dialog = new InputDialog(activity, confirmStr);
        dialog.confirmListener = new PhotoDeleteConfirmListener(activity,id);
        dialog.show();
        activity.popupWindow.dismiss();
    }
}
