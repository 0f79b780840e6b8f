package app.oo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.PrefsStore;

/**
 * Base of the home tabs: holds the signed-in staff's store from the moment it is attached.
 */
public class BaseFragment extends Fragment {
    public PrefsStore prefs;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        prefs = PrefsStore.getInstance(context, "staff");
    }
}
