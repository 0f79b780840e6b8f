/*
 * Click handler for one entry of WorkerFragment's duty filter menu. It shows the chosen label and
 * stores the entry index as orderType. It shows the multi-select bar only when a duty and an OO
 * are both chosen, then closes the menu and reloads the orders.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.rijie.R;

import java.util.List;

/**
 * 班次筛选接口
 *
 */
public class DutySelectClickListener implements View.OnClickListener {

    /** 外部类，即存放此监听器的类 */
    public final WorkerFragment fragment;

    /** 班次名称列表 */
    public final List list;

    /** 选择的班次索引位置 */
    public final int position;

    /**
     * 构造函数
     *
     * @param enclosing 外部类
     */
    public DutySelectClickListener(WorkerFragment enclosing, final int position, final List list) {
        // 局部变量赋值
        this.fragment = enclosing;
        this.position = position;
        this.list = list;
    }

    /**
     * 接口点击时回调函数
     *
     * @param v 被点击的UI组件
     */
    @Override
    public void onClick(View v) {
        // Index 0 is the reset entry, so the default duty text is restored instead of reading
        // list; orderType then becomes 0 and the bar below is hidden.
        if (position == 0) {
            // 第一项：恢复默认文字
            fragment.typeText.setText(fragment.getString(R.string.duty));
        } else {
            fragment.typeText.setText((CharSequence) list.get(position));
        }
        // orderType has to be set before the visibility test below, which reads it together with
        // ooId, the field OOSelectClickListener sets.
        fragment.orderType = position;

        // 显示或隐藏多选界面
        if (fragment.orderType > 0 && !TextUtils.isEmpty(fragment.ooId)) {
            fragment.multiLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.multiLayout.setVisibility(View.INVISIBLE);
        }

        // 关闭筛选菜单
        fragment.selectLayout.dismissPopup();
        // loadOrders runs last, after orderType and the popup state are settled, so the reload
        // uses the new filter.
        fragment.loadOrders();
    }

}
