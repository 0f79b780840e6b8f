/*
 * Picks a recent order: broadcasts its id card number and name locally under ORDER_RECENT_CLICK,
 * then closes the search screen when that is the adapter's context.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;
import com.galvabex.rijie.model.Order;

public class RecentOrderClickListener implements View.OnClickListener{
    final RecentOrderAdapter adapter;
    final Order order;

    public RecentOrderClickListener(RecentOrderAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();          
        intent.setAction("ORDER_RECENT_CLICK");
        intent.putExtra("idcardno", order.getIdcardno());
        intent.putExtra("name", order.getName());
        // The broadcast goes out before finish is called, and only receivers registered with
        // LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                
        if (adapter.context instanceof OOOrderSearchActivity) {
            ((OOOrderSearchActivity) adapter.context).finish();
        }
    }

}
