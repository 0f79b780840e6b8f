/*
 * Clears the search screen's input by setting empty text; any TextWatcher on that field is
 * notified and sees the empty-input case.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;

public class ClearSearchClickListener implements View.OnClickListener{
    final OOOrderSearchActivity activity;

    public ClearSearchClickListener(OOOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }

    
}
