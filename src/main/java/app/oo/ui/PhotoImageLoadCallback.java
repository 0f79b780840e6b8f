package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * Only keeps a reference to the pager adapter and declares no methods of its own.
 */
public class PhotoImageLoadCallback implements MatrixNetworkImageView.ImageLoadListener {
    public final PhotosActivity.PhotoPagerAdapter callback;

    public PhotoImageLoadCallback(PhotosActivity.PhotoPagerAdapter targetCallback) {
        callback = targetCallback;
    }

}
