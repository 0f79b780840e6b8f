/*
 * Opens a company filter popup on the worker fragment, or closes it when the same anchor view is
 * tapped again. Each choice gets one row: row 0 is the all option and row i (i > 0) stands for
 * fragment.ooList entry i - 1. Each row's OOSelectClickListener receives that row index together
 * with the shared label list.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.custom.PopupSelectLinearLayout;
import com.galvabex.rijie.model.OO;

import java.util.ArrayList;

public class CompanyFilterClickListener implements View.OnClickListener{
    final WorkerFragment fragment;

    public CompanyFilterClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no companies loaded there is nothing to pick, so the click is ignored and no popup
        // appears.
        if (fragment.ooList.size() == 0) {
            return;
        }
        // When the popup's current select id equals this view's id, the tap closes the popup
        // instead of rebuilding it.
        if (fragment.selectLayout.getCurrentSelectId() == v.getId()) {
            fragment.selectLayout.dismissPopup();
        } else {
            PopupSelectLinearLayout layout = fragment.selectLayout;
            int id = v.getId();
            // For two loaded companies A and B the labels are [all, A, B], which gives three rows,
            // and row 2 stands for ooList entry 1.
            ArrayList items = new ArrayList();
            items.add(fragment.getString(R.string.all));
            for (OO oo : fragment.ooList) {
                items.add(oo.getCompany());
            }
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_text, null);
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                textView.setText((CharSequence) items.get(i));
                // highlight "all" when nothing is selected, otherwise the selected company
                if (i == 0 && TextUtils.isEmpty(fragment.ooId)
                        || i > 0 && TextUtils.equals(fragment.ooId, fragment.ooList.get(i - 1).getOOid())) {
                    textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.red));
                }
                itemView.setOnClickListener(new OOSelectClickListener(fragment, i, items));
                views.add(itemView);
            }
            layout.showPopup(id, views);
        }
    }
   

}
