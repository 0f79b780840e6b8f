/*
 * Opens the recruit-status filter popup on the post list fragment, or closes it when the same
 * anchor view is tapped again. The rows are all, recruiting and stopped, and each row gets a
 * StatusItemClickListener with its index and the label list, which turns the choice into
 * fragment.stopStatus.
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

public class StatusFilterClickListener implements View.OnClickListener{
    final OOListFragment fragment;

    public StatusFilterClickListener(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When the popup's current select id equals this view's id, the tap only dismisses the
        // popup.
        if (fragment.filterPopup.getCurrentSelectId() == v.getId()) {
            fragment.filterPopup.dismissPopup();
        } else {
            PopupSelectLinearLayout popup = fragment.filterPopup;
            int id = v.getId();
            ArrayList items = new ArrayList();
            items.add(fragment.getString(R.string.all));
            items.add(fragment.getString(R.string.oo_recruit));
            items.add(fragment.getString(R.string.oo_stop));
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_text, null);
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                textView.setText((CharSequence) items.get(i));
                // entry 0 is "all", so the stored status is the position minus one
                if (fragment.stopStatus == i - 1) {
                    textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.red));
                }
                itemView.setOnClickListener(new StatusItemClickListener(fragment, i, items));
                views.add(itemView);
            }
            popup.showPopup(id, views);
        }
    }

}
