/*
 * A bar of dropdown labels that share one PopupWindow anchored below the bar. showPopup swings the
 * previous label's arrow back, turns the chosen one and fills the window with the caller's views.
 * It shows the window along with an optional mask and a touch block on the linked
 * MySwipeRefreshLayout. dismissPopup undoes all of this and drops the window, so the next show
 * inflates a new one.
 */
package com.galvabex.rijie.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.rijie.R;

import java.util.List;

public class PopupSelectLinearLayout extends LinearLayout {
    public PopupWindow popupWindow;
    public View maskView;
    public MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 means no label selected, so label ids must be positive to be tracked.
     */
    public int currentSelectId = 0; // 当前选中的id

    public PopupSelectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 展示popup选择
    public void showPopup(int selectId, List<View> itemsView){
        // 先将之前已选择的状态恢复
        if(currentSelectId > 0){
            rotateArrow(currentSelectId, 0);
        }

        // 切换选择的状态
        rotateArrow(selectId, 1);
        currentSelectId = selectId;

        // 显示PopupWindow
        if(popupWindow == null){
            View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.popup_select, null); //设置PopupWindow弹出窗体的布局
            popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 设置PopupWindow
        }

        LinearLayout itemsLayout = popupWindow.getContentView().findViewById(R.id.layout_items);
        // The window is reused across calls while open, so its old items are cleared first.
        itemsLayout.removeAllViews();

        // 循环加入子view
        for(View view : itemsView){
            // Each view must be free of any other parent, or addView throws; dismissPopup clears
            // them so the same views can be passed again.
            itemsLayout.addView(view);
        }

        // Dismissing first lets showAsDropDown take effect when the window is already showing,
        // re-anchoring it below this bar.
        popupWindow.dismiss();
        popupWindow.showAsDropDown(this);

        if(maskView != null){
            maskView.setVisibility(VISIBLE);
        }

        if(swipeRefreshLayout != null){
            // While the popup is open the swipe layout swallows all touches.
            swipeRefreshLayout.setIsIntercept(true);
        }
    }

    // 旋转下拉箭头动画
    public void rotateArrow(int selectId, int type){
        // 兄弟标签
        LinearLayout labelLayout = this.findViewById(selectId);

        // 旋转动画
        TextView arrowView = (TextView) labelLayout.getChildAt(1); // 下拉箭头是下拉标签的第二项
        // selectId must name a LinearLayout in this bar whose second child is a TextView; type 0
        // swings the arrow back, any other value turns it.
        Animation rotateAnimation;
        if(type == 0){
            rotateAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_anticlock);
        }else{
            rotateAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_clock);
        }
        arrowView.startAnimation(rotateAnimation);
    }

    // 取消展示popup选择
    public void dismissPopup(){
        // 恢复之前已选择的状态
        if(currentSelectId > 0){
            rotateArrow(currentSelectId, 0);
            currentSelectId = 0;
        }

        if(popupWindow != null){
            popupWindow.dismiss();
            // The items are let go so the next showPopup can add the same views to its new window.
            ((LinearLayout) popupWindow.getContentView().findViewById(R.id.layout_items)).removeAllViews();
            popupWindow = null;
        }

        if(maskView != null){
            maskView.setVisibility(GONE);
        }

        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setIsIntercept(false);
        }
    }

    public int getCurrentSelectId() {
        return currentSelectId;
    }

    public void setMask(View view){
        // Clicking the mask closes the popup; showPopup and dismissPopup toggle its visibility.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        maskView = view;
    }

    public void setSwipeRefreshLayout(MySwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
