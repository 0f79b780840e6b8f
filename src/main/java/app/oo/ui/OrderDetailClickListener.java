/*
 * Opens a dialog with the tapped order's details; in multi-select mode the tap does nothing here.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.WorkerOrderDialog;

import com.galvabex.rijie.model.Order;

public class OrderDetailClickListener implements View.OnClickListener{
    final OrderAdapter adapter;
    final Order order;

    public OrderDetailClickListener(OrderAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {

        if(adapter.multiSelect){
            return ;
        }
        // A new dialog is built on each tap from the order given at construction.
        WorkerOrderDialog dialog = new WorkerOrderDialog(adapter.context, order);
        dialog.show();
    }

}
