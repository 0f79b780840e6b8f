package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * While a zoomed photo is dragged, the pager leaves the touches to it instead of paging.
 */
public class PhotoDragListener implements MatrixNetworkImageView.OnMovingListener{
    final PhotosActivity.PhotoPagerAdapter adapter;

    public PhotoDragListener(PhotosActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void startDrag() {
        ((PhotosActivity) adapter.context).photoPager.interceptBlocked = true;
    }

    @Override
    public void stopDrag() {
        ((PhotosActivity) adapter.context).photoPager.interceptBlocked = false;
    }
}
