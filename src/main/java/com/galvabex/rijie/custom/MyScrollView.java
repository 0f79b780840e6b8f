/*
 * Limits the scroll view to at most three fifths of the screen height, whatever height the parent
 * offers, so shorter content wraps and taller content scrolls.
 */
package com.galvabex.rijie.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获得屏幕高度
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        // A 2400 px tall screen gives 1440.
        int height = (int) (outMetrics.heightPixels * 3.0f / 5);
        int expandSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
