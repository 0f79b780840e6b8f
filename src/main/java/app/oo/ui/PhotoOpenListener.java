/*
 * Opens the photo screen from the post list fragment; the intent carries no extras, so the photo
 * screen gets no input from here.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.oo.OOPhotoActivity;

public class PhotoOpenListener implements View.OnClickListener{
    final OOListFragment fragment;

    public PhotoOpenListener(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), OOPhotoActivity.class);
        fragment.startActivity(intent);
    }

}
