package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * A single tap on a photo closes the photo viewer.
 */
public class PhotoImageLoadCallback implements MatrixNetworkImageView.ImageLoadListener {
    public final PhotosActivity.PhotoPagerAdapter callback;

    public PhotoImageLoadCallback(PhotosActivity.PhotoPagerAdapter targetCallback) {
        callback = targetCallback;
    }

    @Override
    public void onSingleTap() {
        ((PhotosActivity) callback.context).finish();
    }
}
