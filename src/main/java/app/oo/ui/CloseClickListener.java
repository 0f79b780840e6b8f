/*
 * Closes the order search screen by finishing its activity on click; the activity is held only to
 * call finish.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;

public class CloseClickListener implements View.OnClickListener{
    final OOOrderSearchActivity activity;

    public CloseClickListener(OOOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
