/*
 * Shows the account menu for one order row. The popup is built once and cached on the adapter, and
 * each of its buttons gets a listener built from the adapter. Each tap stores this row's order in
 * adapter.order and enables or disables the pay-related buttons from the order's pay and expay
 * counts. It then places the popup beside the tapped view.
 */
package app.oo.ui;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

import app.helper.JsonUtils;
import app.util.AppUtils;

public class OrderAccountPopupClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;
    public final Order order;

    public OrderAccountPopupClickListener(OrderAdapter orderPresenter, Order target) {
        adapter = orderPresenter;
        order = target;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored while multi-select is on or the adapter is not editable, so no single
        // order becomes current in those modes.
        if (adapter.multiSelect || !adapter.editable) {
            return;
        }
        // The cached buttons' listeners hold only the adapter, so the current order is set on it
        // here before the popup is shown. Each tap overwrites it.
        adapter.order = order;
        // The popup is built once per adapter. Later taps reuse the same views and only update
        // their states.
        if (adapter.morePopup == null) {
            LayoutInflater inflater = LayoutInflater.from(adapter.context);
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popup_order_account, null);
            TextView profit = layout.findViewById(R.id.profit);
            profit.setOnClickListener(new ProfitSubmitClickListener(adapter));

            TextView pay = layout.findViewById(R.id.pay);
            pay.setOnClickListener(new PaynumSubmitClickListener(adapter));

            TextView paycancel = layout.findViewById(R.id.pay_cancel);
            paycancel.setOnClickListener(new CancelPayClickListener(adapter));

            TextView expay = layout.findViewById(R.id.expay);
            expay.setOnClickListener(new ExpaySubmitClickListener(adapter));

            TextView exPayCancel = layout.findViewById(R.id.expay_cancel);
            exPayCancel.setOnClickListener(new ExpayCancelClickListener(adapter));
            int width = AppUtils.dp2px(adapter.context, 80f);
            adapter.morePopup = new PopupWindow(layout, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            JsonUtils.initPopup(adapter.morePopup);
            adapter.morePopup.setFocusable(true);
            adapter.morePopup.setOutsideTouchable(true);
            adapter.morePopup.setTouchable(true);
            adapter.morePopup.setContentView(layout);
        }

        Order targetOrder = adapter.order;
        LinearLayout layout = (LinearLayout) adapter.morePopup.getContentView();
        TextView pay = layout.findViewById(R.id.pay);
        TextView paycancel = layout.findViewById(R.id.pay_cancel);
        TextView expay = layout.findViewById(R.id.expay);
        TextView expaycancel = layout.findViewById(R.id.expay_cancel);
        // Paynum 0 enables pay and disables pay cancel and expay. Paynum 1 with expaynum 0 enables
        // pay cancel and expay. Paynum 1 with expaynum 1 leaves only expay cancel on, because the
        // last block turns pay cancel off again. The profit button is not changed here.
        if (targetOrder.getPaynum()>0) {
            pay.setBackgroundResource(R.drawable.shape_unable_little);
            pay.setEnabled(false);
            paycancel.setBackgroundResource(R.drawable.shape_main_little);
            paycancel.setEnabled(true);
        }else {
            pay.setBackgroundResource(R.drawable.shape_main_little);
            pay.setEnabled(true);
            paycancel.setBackgroundResource(R.drawable.shape_unable_little);
            paycancel.setEnabled(false);
        }
        if (targetOrder.getPaynum()>0&&targetOrder.getExpaynum()==0) {
            expay.setBackgroundResource(R.drawable.shape_main_little);
            expay.setEnabled(true);
        }else {
            expay.setBackgroundResource(R.drawable.shape_unable_little);
            expay.setEnabled(false);
        }
        if (targetOrder.getExpaynum()>0) {
            expaycancel.setBackgroundResource(R.drawable.shape_main_little);
            expaycancel.setEnabled(true);
            paycancel.setBackgroundResource(R.drawable.shape_unable_little);
            paycancel.setEnabled(false);
        }else {
            expaycancel.setBackgroundResource(R.drawable.shape_unable_little);
            expaycancel.setEnabled(false);
        }

        // show below the anchor, or above it when there is no room below
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        DisplayMetrics metrics = adapter.context.getResources().getDisplayMetrics();
        // The density is truncated before doubling, so for example a density of 2.75 gives a
        // margin of 4 pixels.
        int margin = (int) metrics.density * 2;
        // Aligns the popup's right edge with the anchor's right edge. For example, an anchor at x
        // 900 that is 100 wide, with a popup 220 wide, gives x = 780.
        int x = location[0] + v.getMeasuredWidth() - adapter.morePopup.getWidth();
        int bottom = location[1] + v.getHeight();
        int y;
        // When the popup's height plus the anchor's bottom and the margin passes the screen
        // height, it is placed above the anchor instead of below.
        if (adapter.morePopup.getHeight() + bottom + margin > metrics.heightPixels) {
            y = location[1] - adapter.morePopup.getHeight() - margin;
        } else {
            y = location[1] + v.getHeight() + margin;
        }
        adapter.morePopup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }
}
