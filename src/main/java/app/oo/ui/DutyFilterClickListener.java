/*
 * Opens the duty filter popup on the worker fragment, or closes it when the same anchor view is
 * tapped again. It offers four fixed rows (all, morning, day and evening), and each row's
 * DutySelectClickListener gets the row index and the label list.
 */
package app.oo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.custom.PopupSelectLinearLayout;

import java.util.ArrayList;

public class DutyFilterClickListener implements View.OnClickListener{
    final WorkerFragment fragment;

    public DutyFilterClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored only when no duty filter is set and the order list is empty; with a
        // filter active the popup still opens, so the user can switch back to all even when the
        // filtered list is empty.
        if (fragment.orderType == 0 && fragment.orders.size() == 0) {
            return;
        }
        if (fragment.selectLayout.getCurrentSelectId() == v.getId()) {
            fragment.selectLayout.dismissPopup();
        } else {
            PopupSelectLinearLayout layout = fragment.selectLayout;
            int id = v.getId();
            ArrayList items = new ArrayList();
            items.add(fragment.getString(R.string.all));
            items.add(fragment.getString(R.string.duty_morning));
            items.add(fragment.getString(R.string.duty_day));
            items.add(fragment.getString(R.string.duty_evening));
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_text, null);
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                textView.setText((CharSequence) items.get(i));
                // orderType is the row index itself, so 0 highlights all and 3 highlights evening.
                if (fragment.orderType == i) {
                    textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.red));
                }
                itemView.setOnClickListener(new DutySelectClickListener(fragment, i, items));
                views.add(itemView);
            }
            layout.showPopup(id, views);
        }
    }

}
