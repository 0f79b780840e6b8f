/*
 * Handles a tap on one row of a SelectDialog by reading that row's ooid and posting it, together
 * with the current order's id, to /oo/order_move.php through NetworkClient. The selection dialog
 * closes after every tap.
 */
package app.dialog;

import android.view.View;

import app.helper.JsonUtils;
import app.core.NetworkClient;
import app.util.AppUtils;
import com.galvabex.rijie.model.OO;

import java.util.HashMap;

/**
 * dialog.listener must be a MoveOrderSelectListener, and position must index its items. The reply
 * goes to the order dialog's handler as message 2.
 */
public class MoveOrderClickListener implements View.OnClickListener {
    public final SelectDialog dialog;
    public final int position;

    public MoveOrderClickListener(SelectDialog dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With no listener set nothing is posted, but the dialog still closes below.
        if (dialog.listener != null) {
            MoveOrderSelectListener selectListener = (MoveOrderSelectListener) dialog.listener;
            String ooid = ((OO) selectListener.items.get(position)).getOoid();
            WorkerOrderDialog orderDialog = selectListener.dialog;
            HashMap map = JsonUtils.mapOf("ooid", ooid, "orderid", orderDialog.order.getOrderid());
            NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_move.php", ""), 2, orderDialog.handler, map);
        }

        dialog.dismiss();
    }
}
