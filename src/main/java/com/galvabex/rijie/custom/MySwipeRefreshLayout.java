/*
 * Wraps list or scroll content and swaps it for loading, empty or failure views. Each of these is
 * inflated once on first use, kept in a field and inserted into this layout's own parent just
 * before it. The show methods first detach whichever state view is attached, so one is shown at a
 * time. restoreContent detaches them and brings back the background and child alpha that the show
 * methods changed. These calls need this layout to already sit in a parent ViewGroup; the
 * intercept flag lets other code swallow every touch.
 */
package com.galvabex.rijie.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.R;

@SuppressLint("ClickableViewAccessibility") // 重写onTouchEvent时未调用performClick
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Read on every showEmpty call, so set it before calling; if it is still null the message text
     * is cleared.
     */
    public String emptyStr; // 空内容提示
    public View emptyView; // 空内容view
    public View failView; // 加载失败view
    public View loadingView; // 加载中view
    /**
     * Toggled through setIsIntercept, which PopupSelectLinearLayout calls while its popup is open.
     */
    public boolean intercept = false; // 是否拦截事件
    public Drawable defaultBackground; // 正常情况下背景

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置刷新进度条的颜色
        setColorSchemeResources(R.color.main);

        // Captured at construction, before fadeOutContent clears it, so restoreContent can put
        // back the layout's original background.
        defaultBackground = getBackground();
    }

    public String getEmptyStr() {
        return emptyStr;
    }

    // 删除其余的View，如加载中view、加载失败view、空内容view
    public void removeStateViews(){
        // 加载中view
        if (loadingView != null) {
            // Detached from whichever parent holds it but kept in its field, so the next show call
            // reuses the same view.
            if(loadingView.getParent() != null){
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
        }

        // 加载失败view
        if (failView != null) {
            if(failView.getParent() != null){
                ((ViewGroup) failView.getParent()).removeView(failView);
            }
        }

        // 空内容view
        if (emptyView != null) {
            if(emptyView.getParent() != null){
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
        }
    }

    // 从展示其他View转为展示之前的View，恢复最开始的状态
    public void restoreContent(){
        // 删除其余的View，如加载中view、加载失败view、空内容view
        removeStateViews();

        // 自己设置visible为VISIBLE
        setVisibility(View.VISIBLE);

        // 恢复最开始的背景
        setBackground(defaultBackground);

        // 恢复alpha
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);

            // Only direct RecyclerView or ScrollView children are faded or restored; any other
            // child keeps its alpha.
            if (child instanceof RecyclerView || child instanceof ScrollView) {
                child.setAlpha(1.0f);
            }
        }
    }

    // 隐藏自己的内容，用于显示空内容View或加载失败View
    public final void fadeOutContent() {
        // 自己设置visible为VISIBLE
        setVisibility(View.VISIBLE);

        // 设置一下透明背景
        setBackgroundResource(0);

        // 设置自己内部子View的alpha
        for (int i = 0; i < this.getChildCount(); i++) {
            // The layout stays VISIBLE on top; with its background transparent and its list or
            // scroll children faded, the state view placed just before it in the parent shows
            // through.
            View child = this.getChildAt(i);

            if (child instanceof RecyclerView || child instanceof ScrollView) {
                child.setAlpha(0f);
            }
        }
    }

    // 显示空内容View
    @SuppressLint("InflateParams")
    public void showEmpty() {
        // 先删除其余的View
        removeStateViews();

        // 加载空内容view
        if(emptyView == null){
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
        }

        // 更新空内容文字
        TextView textView = emptyView.findViewById(R.id.list_empty);
        textView.setText(emptyStr);

        // 添加到父布局中
        if (emptyView.getParent() == null) {
            // Fails with an exception when this layout has not been added to a parent yet.
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            // Inserting at this layout's index moves it one place later, so the state view is
            // drawn before, and thus beneath, it.
            parent.addView(emptyView, index);
        }

        // 界面切换
        fadeOutContent();
    }

    // 显示加载失败View
    @SuppressLint("InflateParams")
    public void showFail() {
        // 先删除其余的View
        removeStateViews();

        if(failView == null){
            failView = LayoutInflater.from(getContext()).inflate(R.layout.fail, null, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            failView.setLayoutParams(params);
        }

        // 添加到父布局中
        if (failView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            parent.addView(failView, index);
        }

        // 界面切换
        fadeOutContent();
    }

    // 显示加载中View
    @SuppressLint("InflateParams")
    public void showLoading() {
        // 先删除其余的View
        removeStateViews();

        // 加载loading view
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading, null, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(params);
        }

        // 开启loading动画
        ImageView loading = loadingView.findViewById(R.id.loading);
        // Expects the loading image's background to be an AnimationDrawable; the start is posted
        // so it runs on a later pass of the UI thread rather than during this call.
        final AnimationDrawable animation = (AnimationDrawable) loading.getBackground();
        loading.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });

        // 添加到父布局中
        if (loadingView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            // Unlike showEmpty and showFail, the layout is then made INVISIBLE rather than faded;
            // restoreContent makes it VISIBLE again.
            parent.addView(loadingView, index);
        }

        // 自己设置visible为INVISIBLE
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercept is true every gesture is claimed here and then consumed by onTouchEvent,
        // without reaching the children or the pull-to-refresh handling.
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return intercept || super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // 如果正在刷新，拒绝滑动
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setEmptyStr(String emptyStr) {
        this.emptyStr = emptyStr;
    }

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
