/*
 * Handles the batch-confirm button. If no order is ticked in the fragment's order list, it shows a
 * toast; otherwise it opens an amount dialog with the pay type hidden and hands the dialog's
 * result to a MultiProfitConfirm built on the same adapter.
 */
package app.oo.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;

import app.core.ToastUtil;
import app.dialog.MoneyDialog;

public class MultiProfitClickListener implements View.OnClickListener {
    public final WorkerFragment fragment;

    public MultiProfitClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until the fragment's list holds an OrderAdapter, so a tap before the
        // list is set up is ignored.
        OrderAdapter adapter = (OrderAdapter)fragment.adapter.adapter;
        if (adapter == null) {
            return ;
        }

        int size = adapter.selectedIds.size();
        if (size == 0) {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.multi_none), Toast.LENGTH_SHORT);
        } else {
            //输入已到账金额
            MoneyDialog dialog = new MoneyDialog(adapter.context);
            dialog.setPayTypeVisible(false);
            String hint = adapter.context.getString(R.string.input_order_profit);
            dialog.moneyInput.setHint(hint);
            dialog.callback = new MultiProfitConfirm(adapter);
            dialog.show();
        }
    }
}
