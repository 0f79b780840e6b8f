/*
 * Applies one row of the status popup: stores the status, shows the row's label, closes the popup
 * and re-runs the keyword search.
 */
package app.oo.ui;

import android.view.View;

import java.util.List;

public class StatusItemClickListener implements View.OnClickListener{
    final int position;
    final OOListFragment fragment;
    final List items;

    public StatusItemClickListener(OOListFragment fragment, int position, List items) {
        this.fragment = fragment;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The stored value is the row index minus one, so row 0 (all) stores -1 and row 2 stores
        // 1.
        fragment.stopStatus = position - 1;
        fragment.filterName.setText((CharSequence) items.get(position));
        fragment.filterPopup.dismissPopup();
        OOListFragment.applySearchKeyword(fragment, fragment.keywordEdit.getText().toString());
    }

}
