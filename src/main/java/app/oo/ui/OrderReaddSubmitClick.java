/*
 * Checks the re-add order form in a fixed order (name, price, a type other than 0, date) and stops
 * at the first gap with that field's toast; only a complete form reaches submitOrder, with an
 * empty first argument and the name. A filled name with an empty price, for example, shows
 * input_price and never checks type or date. Fields holding only spaces count as filled, since
 * nothing is trimmed.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class OrderReaddSubmitClick implements View.OnClickListener {
    public final OOOrderReaddActivity activity;

    public OrderReaddSubmitClick(OOOrderReaddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String orderName = activity.nameEdit.getText().toString();
        if (TextUtils.isEmpty(orderName)) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_name), Toast.LENGTH_SHORT);
            return;
        }
        String singlePrice = activity.priceView.getText().toString();
        if (TextUtils.isEmpty(singlePrice)) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_price), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.type == 0) {
            ToastUtil.showToast(activity, activity.getString(R.string.select_duty), Toast.LENGTH_SHORT);
            return;
        }
        String completeDate = activity.dateView.getText().toString();
        if (TextUtils.isEmpty(completeDate)) {
            ToastUtil.showToast(activity, activity.getString(R.string.select_date), Toast.LENGTH_SHORT);
            return;
        }
        activity.submitOrder("", activity.nameEdit.getText().toString());
    }
}
