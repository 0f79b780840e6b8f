package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * Implements MatrixNetworkImageView.Callback and keeps the pager adapter it was created for.
 */
public class PhotoGridListener implements MatrixNetworkImageView.Callback{
    final PhotosActivity.PhotoPagerAdapter holder;

    public PhotoGridListener(PhotosActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
    }

    
}
