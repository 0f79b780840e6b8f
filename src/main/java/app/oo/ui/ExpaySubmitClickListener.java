package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;

import java.math.BigDecimal;

import app.core.ToastUtil;

/**
 * 录入外快金额的事件
 */
public class ExpaySubmitClickListener implements View.OnClickListener {
    public final OrderAdapter holder;

    public ExpaySubmitClickListener(OrderAdapter presenter) {
        holder = presenter;
    }

    @Override
    public void onClick(View v) {
        // 已指定外快结算人且不是当前员工时，不允许修改外快金额
        if (holder.order.getExpaystaffid() > 0 && !TextUtils.equals(holder.staffPrefs.getStaffId(), String.valueOf(holder.order.getExpaystaffid()))) {
            ToastUtil.showToast(holder.context, holder.context.getString(R.string.oo_order_money_modify_tip), Toast.LENGTH_SHORT);
            return;
        }
        String orderMoney = "";
        if (holder.order.getExpaynum() > 0) {
            orderMoney = BigDecimal.valueOf(holder.order.getExpaynum()).stripTrailingZeros().toPlainString();
        }
        OrderAdapter.showExpayInput(holder, holder.order.getOrderid(), orderMoney);
        holder.morePopup.dismiss();
    }
}
