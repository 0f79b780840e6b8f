package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * While a zoomed photo is dragged, the pager leaves the touches to it instead of paging.
 */
public class PhotoDragListener implements MatrixNetworkImageView.OnMovingListener{
    final PhotosActivity.PhotoPagerAdapter holder;

    public PhotoDragListener(PhotosActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void startDrag() {
        ((PhotosActivity) holder.context).photoPager.interceptBlocked = true;
    }

    @Override
    public void stopDrag() {
        ((PhotosActivity) holder.context).photoPager.interceptBlocked = false;
    }
}
