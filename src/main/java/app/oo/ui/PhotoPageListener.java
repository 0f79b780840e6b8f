/*
 * Keeps the photo viewer's counter in step with the ViewPager as 1-based "current/total" text, so
 * position 0 of 5 photos shows "1/5"; the total is read from activity.photos on every page change.
 */
package app.oo.ui;

import androidx.viewpager.widget.ViewPager;

import com.galvabex.rijie.activity.oo.PhotosActivity;

public class PhotoPageListener implements ViewPager.OnPageChangeListener {
    public final PhotosActivity activity;

    public PhotoPageListener(PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        String pageText = (position + 1) + "/" + activity.photos.size();
        activity.pageCounter.setText(pageText);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
