/*
 * Click handler for one entry of WorkerFragment's OO filter menu. It sets the fragment's ooId and
 * label from the chosen entry. It shows the multi-select bar only when a duty and an OO are both
 * chosen, then closes the menu and reloads the orders.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OO;

import java.util.List;

/**
 * OO信息选择接口
 *
 */
public class OOSelectClickListener implements View.OnClickListener {

    /** 外部类，即存放此监听器的类 */
    public final WorkerFragment fragment;

    /** 选中的OO名称列表 */
    public final List list;

    /** 选中的OO索引位置 */
    public final int position;

    /**
     * 构造函数
     *
     * @param enclosing 外部类
     */
    public OOSelectClickListener(WorkerFragment enclosing, final int position, final List list) {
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
        // Entry 0 is the reset entry: an empty ooId means no OO filter, and it also hides the
        // multi-select bar below.
        if (position == 0) {
            // 第一项：清空OO ID，恢复默认文字
            fragment.ooId = "";
            fragment.companyText.setText(fragment.getString(R.string.oo));
        } else {
            List<OO> ooList = fragment.ooList;
            // list starts with the reset entry and ooList does not, so the index is shifted by
            // one; menu position 3 reads ooList.get(2).
            fragment.ooId = ooList.get(position - 1).getOOid();
            fragment.companyText.setText((CharSequence) list.get(position));
        }

        // 显示或隐藏多选界面
        if (fragment.orderType > 0 && !TextUtils.isEmpty(fragment.ooId)) {
            // The bar needs both filters, because orderType must be above 0 and ooId non-empty.
            fragment.multiLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.multiLayout.setVisibility(View.INVISIBLE);
        }

        // 关闭筛选菜单
        fragment.selectLayout.dismissPopup();
        // Orders reload only after ooId and the label are updated, so the request uses the new OO.
        fragment.loadOrders();
    }

}
