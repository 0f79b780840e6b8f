/*
 * Opens a worker order dialog for the name tag tapped in a row. Positions index the same order
 * list the adapter used to build the tags.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.WorkerOrderDialog;

import com.galvabex.rijie.custom.MultipleTextViewGroup;
import com.galvabex.rijie.model.Order;

import java.util.List;

public class OrderTagClickListener implements MultipleTextViewGroup.OnMultipleTVItemClickListener {
    private final OOAdapter adapter;
    private final List orderList;

    public OrderTagClickListener(OOAdapter adapter, List orderList) {
        this.adapter = adapter;
        this.orderList = orderList;
    }

    @Override
    public void onItemClick(View v, int position) {

        // The list is raw, so elements come out as Object. A null entry is ignored, any non-Order
        // element fails the cast below, and a position outside the list throws.
        Object obj = this.orderList.get(position);
        if (obj == null) {
            return;
        }
        WorkerOrderDialog dialog = new WorkerOrderDialog(this.adapter.context, (Order) this.orderList.get(position));
        dialog.show();
    }
}
