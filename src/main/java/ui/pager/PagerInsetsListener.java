/*
 * Insets listener for a ViewPager that gives the same insets to every page. It then reports, for
 * each side, the smallest value any page left unconsumed, so the pager consumes only what all
 * pages consumed. The Rect is reused across calls as scratch space.
 */
package ui.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {

    public final ViewPager pager;
    public final Rect insets;

    public PagerInsetsListener(ViewPager target) {
        pager = target;
        insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat original) {
        // Default view handling runs first; if it consumed the insets, the pages get nothing.
        WindowInsetsCompat current = ViewCompat.onApplyWindowInsets(v, original);
        if (current.isConsumed()) {
            return current;
        }
        // This keeps track of the smallest insets returned by the pages
        insets.left = current.getSystemWindowInsetLeft();
        insets.top = current.getSystemWindowInsetTop();
        insets.right = current.getSystemWindowInsetRight();
        insets.bottom = current.getSystemWindowInsetBottom();

        //Iterates over all children of the pager, find the smallest inset.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            // Each child receives the insets from current, not those reduced by an earlier child.
            // So children leaving top insets of 24 and 0 give a top of 0.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), current);
            insets.left = Math.min(childInsets.getSystemWindowInsetLeft(), insets.left);
            insets.top = Math.min(childInsets.getSystemWindowInsetTop(), insets.top);
            insets.right = Math.min(childInsets.getSystemWindowInsetRight(), insets.right);
            insets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), insets.bottom);
        }
        // Returns a copy with the per-side minimums as the system window insets.
        return current.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
    }
}
