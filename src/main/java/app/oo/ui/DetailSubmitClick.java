/*
 * Submits a name-based order from OODetailActivity: an empty name field only shows the
 * please_input_name toast, and any other text, even spaces alone since nothing is trimmed, goes to
 * OODetailActivity.addNameOrder.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DetailSubmitClick implements View.OnClickListener {
    public final OODetailActivity activity;

    public DetailSubmitClick(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String orderName = activity.nameEditText.getText().toString();
        if (TextUtils.isEmpty(orderName)) {
            ToastUtil.showToast(activity, activity.getString(R.string.please_input_name), Toast.LENGTH_SHORT);
        } else {
            OODetailActivity.addNameOrder(activity, activity.nameEditText.getText().toString());
        }
    }
}
