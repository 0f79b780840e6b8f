/*
 * Closes the photo viewer on a single tap by finishing the activity that owns the pager adapter.
 */
package app.oo.ui;

import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MatrixNetworkImageView;

/**
 * A single tap on a photo closes the photo viewer.
 */
public class PhotoTapListener implements MatrixNetworkImageView.OnSingleTapListener {
    public final PhotosActivity.PhotoPagerAdapter adapter;

    public PhotoTapListener(PhotosActivity.PhotoPagerAdapter targetAdapter) {
        adapter = targetAdapter;
    }

    /**
     * The cast throws if the adapter's context is not a PhotosActivity.
     */
    @Override
    public void onSingleTap() {
        ((PhotosActivity) adapter.context).finish();
    }
}
