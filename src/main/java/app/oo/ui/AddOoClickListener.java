/*
 * Gates the add-post action on the stored user role: roles 0 and 1 get the post edit screen, and
 * every other role only sees a short toast while nothing opens.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;
import app.util.AppUtils;

import com.galvabex.rijie.activity.oo.OOEditActivity;

/**
 * Add-post button that checks the user's role before opening the post edit screen.
 */
public class AddOoClickListener implements View.OnClickListener{
    final OOListFragment fragment;

    public AddOoClickListener(OOListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The role is looked up on every click rather than cached when the listener is built.
        int role = AppUtils.getUserRole(fragment.getActivity());
        if (role == 0 || role == 1) {
            Intent intent = new Intent(fragment.getActivity(), OOEditActivity.class);
            fragment.startActivity(intent);
        } else {
            ToastUtil.showToast(fragment.getActivity(), "普通用户无法添加", Toast.LENGTH_SHORT);
        }
    }

}
