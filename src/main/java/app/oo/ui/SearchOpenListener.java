/*
 * Opens the general search screen from the post list fragment with a plain intent on every tap of
 * the attached view.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

public class SearchOpenListener implements View.OnClickListener{
    final OOListFragment fragment;

    public SearchOpenListener(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        fragment.startActivity(intent);
    }

}
