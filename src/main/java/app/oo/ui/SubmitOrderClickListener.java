/*
 * Checks the re-add form in a fixed order (worker, price, duty type, date) and shows a toast for
 * the first missing item; only a complete form reaches submitOrder with the worker's id card
 * number and name.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class SubmitOrderClickListener implements View.OnClickListener{
    final OOOrderReaddActivity activity;

    public SubmitOrderClickListener(OOOrderReaddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.worker == null) {
            ToastUtil.showToast(activity, activity.getString(R.string.search_worker), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(activity.priceView.getText().toString())) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_price), Toast.LENGTH_SHORT);
        } else if (activity.type == 0) {                                                        
            ToastUtil.showToast(activity, activity.getString(R.string.select_duty), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(activity.dateView.getText().toString())) {
            ToastUtil.showToast(activity, activity.getString(R.string.select_date), Toast.LENGTH_SHORT);
        } else {
            activity.submitOrder(activity.worker.getIdcardno(), activity.worker.getName());
        }
    
    }

}
