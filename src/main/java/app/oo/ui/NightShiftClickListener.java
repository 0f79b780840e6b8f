/*
 * Filter-menu click handler that opens the order list for type 3 with the label 晚班 through
 * OODetailActivity.openOrderList, then closes the filter popup.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

/**
 * 切换到晚班的接口
 *
 */
public class NightShiftClickListener implements View.OnClickListener {

    /** 外部类，即存放此监听器的类 */
    public final OODetailActivity activity;

    /**
     * 构造函数
     *
     * @param enclosing 外部类
     */
    public NightShiftClickListener(OODetailActivity enclosing) {
        // 局部变量赋值
        this.activity = enclosing;
    }

    /**
     * 接口点击时回调函数
     *
     * @param v 被点击的UI组件
     */
    @Override
    public void onClick(View v) {
        // The order list is opened before the popup is dismissed, the same order
        // MiddleShiftClickListener uses for type 2.
        OODetailActivity.openOrderList(activity, 3, "晚班");
        activity.filterPopup.dismiss();
    }

}
