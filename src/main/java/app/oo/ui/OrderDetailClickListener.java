package app.oo.ui;

import android.view.View;

import app.dialog.WorkerOrderDialog;

import com.galvabex.rijie.model.Order;

/**
 * Opens the order dialog for one list row.
 */
public class OrderDetailClickListener implements View.OnClickListener{
    final OrderAdapter state;
    final Order order;

    public OrderDetailClickListener(OrderAdapter state, Order order) {
        this.state = state;
        this.order = order;
    }

    @Override
    public void onClick(View v) {

        // Ignored in multi-select mode. Editable is not checked, so read-only lists still open the
        // dialog.
        if(state.multiSelect){
            return ;
        }
        WorkerOrderDialog dialog = new WorkerOrderDialog(state.context, order);
        dialog.show();
    }

}
