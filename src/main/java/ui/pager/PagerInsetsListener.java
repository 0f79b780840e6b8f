package ui.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.g.l.j;
import b.g.l.m;
import b.g.l.v;

public class PagerInsetsListener implements j {

    public final ViewPager pager;
    public final Rect insets;

    public PagerInsetsListener(ViewPager target) {
        pager = target;
        insets = new Rect();
    }

    @Override
    public v a(View v, v original) {
        v current = m.L(v, original);
        if (current.g()) {
            return current;
        }
        // This keeps track of the smallest insets returned by the pages
        insets.left = current.b();
        insets.top = current.d();
        insets.right = current.c();
        insets.bottom = current.a();

        //Iterates over all children of the pager, find the smallest inset.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            v childInsets = m.e(pager.getChildAt(i), current);
            insets.left = Math.min(childInsets.b(), insets.left);
            insets.top = Math.min(childInsets.d(), insets.top);
            insets.right = Math.min(childInsets.c(), insets.right);
            insets.bottom = Math.min(childInsets.a(), insets.bottom);
        }
        return current.h(insets.left, insets.top, insets.right, insets.bottom);
    }
}
