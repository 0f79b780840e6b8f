/*
 * Clears the list fragment's keyword field by setting empty text, which also notifies any
 * TextWatcher registered on that field.
 */
package app.oo.ui;

import android.view.View;

public class ClearClickListener implements View.OnClickListener{
    final OOListFragment fragment;

    public ClearClickListener(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
            fragment.keywordEdit.setText("");                       
    }

}
