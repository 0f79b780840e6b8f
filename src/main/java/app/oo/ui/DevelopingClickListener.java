/*
 * Placeholder tap handler for order rows: outside multi-select mode and only while the adapter is
 * editable, it shows the developing toast; otherwise the tap does nothing.
 */
package app.oo.ui;

import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;

public class DevelopingClickListener implements View.OnClickListener{
    final OrderAdapter adapter;

    public DevelopingClickListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.multiSelect && adapter.editable) {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.developing), Toast.LENGTH_SHORT);
        }
    }

}
