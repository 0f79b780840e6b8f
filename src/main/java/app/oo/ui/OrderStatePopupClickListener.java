/*
 * Shows the state menu for one order row, offering each state other than the order's current one.
 * The popup is built once and cached on the adapter, and each option carries its state value as a
 * tag. On every tap, a loop compares those tags with adapter.order's state to hide the matching
 * option before the popup is placed beside the tapped view.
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

public class OrderStatePopupClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;
    public final Order order;

    public OrderStatePopupClickListener(OrderAdapter orderPresenter, Order target) {
        adapter = orderPresenter;
        order = target;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored while multi-select is on, so no single order becomes current.
        if (adapter.multiSelect) {
            return;
        }
        // The option listeners hold only the adapter, so this row's order is stored on it before
        // the popup opens.
        adapter.order = order;
        if (adapter.statePopup == null) {
            LayoutInflater inflater = LayoutInflater.from(adapter.context);
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popup_order_state, null);
            TextView undealView = layout.findViewById(R.id.undeal);
            // Tags 0, 3 and 4 are the state values the options stand for. The loop below matches
            // them against the order's getState().
            undealView.setTag(R.id.order_states, 0);
            undealView.setOnClickListener(new OrderUndealClickListener(adapter));

            TextView successView = layout.findViewById(R.id.success);
            successView.setTag(R.id.order_states, 3);
            successView.setOnClickListener(new OrderSuccessClickListener(adapter));

            TextView failView = layout.findViewById(R.id.fail);
            failView.setTag(R.id.order_states, 4);
            failView.setOnClickListener(new OrderFailClickListener(adapter));
            int width = AppUtils.dp2px(adapter.context, 100f);
            adapter.statePopup = new PopupWindow(layout, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            JsonUtils.initPopup(adapter.statePopup);
            adapter.statePopup.setFocusable(true);
            adapter.statePopup.setOutsideTouchable(true);
            adapter.statePopup.setTouchable(true);
            adapter.statePopup.setContentView(layout);
        }


        int state = adapter.order.getState();
        LinearLayout layout = (LinearLayout) adapter.statePopup.getContentView();
        int hiddenPosition = -1;
        // A TextView whose tag equals the current state is hidden. A non-TextView child placed
        // directly after it is hidden too, and every other child is shown. For example, state 3
        // hides the success option and the child just after it. Every TextView child must carry an
        // Integer tag, or the unboxing cast fails.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                int childState = (Integer) child.getTag(R.id.order_states);
                if (childState == state) {
                    child.setVisibility(View.GONE);
                    hiddenPosition = i;
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            } else {
                if (hiddenPosition + 1 == i) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }

        // show below the anchor, or above it when there is no room below
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        DisplayMetrics metrics = adapter.context.getResources().getDisplayMetrics();
        // The margin is the density truncated to an int and then doubled, so it is counted in
        // pixels.
        int margin = (int) metrics.density * 2;
        int x = location[0] + v.getMeasuredWidth() - adapter.statePopup.getWidth();
        int bottom = location[1] + v.getHeight();
        int y;
        // The popup is placed above the anchor when placing it below would pass the screen height,
        // and below it otherwise. Its right edge is aligned with the anchor's.
        if (adapter.statePopup.getHeight() + bottom + margin > metrics.heightPixels) {
            y = location[1] - adapter.statePopup.getHeight() - margin;
        } else {
            y = location[1] + v.getHeight() + margin;
        }
        adapter.statePopup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }
}
