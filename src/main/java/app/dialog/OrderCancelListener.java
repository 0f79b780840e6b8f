/*
 * Closes the order dialog without saving when its cancel view is clicked.
 */
package app.dialog;

import android.view.View;

public class OrderCancelListener implements View.OnClickListener {
    public final OrderEditDialog dialog;

    public OrderCancelListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
