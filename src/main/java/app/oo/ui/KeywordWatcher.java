/*
 * Live-filters the post list as the keyword field changes, and shows or hides the clear button
 * along the way.
 */
package app.oo.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class KeywordWatcher implements TextWatcher{
    final OOListFragment fragment;

    public KeywordWatcher(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Only fully empty text hides the clear button; text made only of spaces keeps it visible.
        if(TextUtils.isEmpty(s) && s.toString().trim().length() == 0){
            fragment.deleteButton.setVisibility(View.GONE);
        } else {
            fragment.deleteButton.setVisibility(View.VISIBLE);
        }
        // The keyword is trimmed before filtering, so "  ab " searches for "ab" and spaces alone
        // search with an empty keyword.
        OOListFragment.applySearchKeyword(fragment, s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    
}
