/*
 * A ViewPager whose swiping can be switched off. canScroll false stops both intercepting and
 * handling touches, while interceptBlocked only stops intercepting so children keep their
 * gestures.
 */
package com.galvabex.rijie.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("ClickableViewAccessibility") // 重写onTouchEvent时未调用performClick
public class MyViewPager extends ViewPager {
    public boolean interceptBlocked = false; // 是否禁止拦截事件
    public boolean canScroll = true; // 是否可以滑动

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptBlocked || !canScroll){
            return false;
        }
        // An exception from the base intercept is printed and treated as not intercepting.
        try{
            return super.onInterceptTouchEvent(ev);
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for the down event means this pager gets no further events of that
        // gesture.
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
