/*
 * Shows the signed-in staff's profile tab and sends each row tap to its screen or to logout.
 * onCreate opens the "staff" PrefsStore and registers a local receiver before any view exists.
 * onCreateView then fills the photo and name from prefs, and onResume reads the company state
 * again each time the tab returns, so the company rows switch between member and non-member. The
 * receiver refreshes the name or photo when an edit is broadcast and logs out when the account is
 * cancelled; onDestroy unregisters it.
 */
package com.client.app.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.company.CompanyJoinActivity;
import com.galvabex.rijie.activity.company.CompanyNewActivity;
import com.galvabex.rijie.activity.login.LoginActivity;
import com.galvabex.rijie.activity.my.InfoEditActivity;
import com.galvabex.rijie.activity.my.PrivacyActivity;
import com.galvabex.rijie.activity.my.TermsActivity;
import com.galvabex.rijie.activity.setting.AccountCancelActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;
import com.galvabex.rijie.custom.CircleImageView;

import app.core.PrefsStore;
import app.core.RequestManager;
import app.util.AppUtils;

/**
 * "我的" tab: the signed-in staff's name and photo, the company entries (company info for a member,
 * otherwise create or join), blacklist, account cancellation, terms, privacy and logout.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate, which runs before onCreateView and before any broadcast can arrive, so both
     * can read it without a null check.
     */
    public PrefsStore prefs;
    public CircleImageView iconView;
    public TextView nameView;
    public TextView companyView;
    public View companyLayout, companyNewLayout, companyJoinLayout;

    /**
     * Can fire after onCreate but before onCreateView, while the views are still null. iconView
     * stands in for all of them, because onCreateView assigns the views in one pass on the main
     * thread, where local broadcasts are also delivered.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || iconView == null) {
                return;
            }
            switch (intent.getAction()) {
                case "MY_INFO_EDIT":
                    // The name is read back from prefs, not from the intent, so the sender must
                    // store the new name before broadcasting.
                    nameView.setText(prefs.getName());
                    break;
                case "MY_ICON_EDIT":
                    // With a "bitmap" extra, the new picture shows at once from its bytes. Without
                    // it, the stored "photourl" is loaded again through the shared image loader.
                    byte[] bitmapBytes = intent.getByteArrayExtra("bitmap");
                    if (bitmapBytes != null) {
                        iconView.setLocalImageBitmap(AppUtils.bytesToBitmap(bitmapBytes));
                    } else {
                        iconView.setImageUrl(prefs.prefs.getString("photourl", ""), RequestManager.getInstance().imageLoader);
                    }
                    break;
                case "ACCOUNT_CANCEL":
                    // 账号已注销，退出登录
                    logout();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsStore.getInstance(getContext(), "staff");
        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_INFO_EDIT");
        filter.addAction("MY_ICON_EDIT");
        filter.addAction("ACCOUNT_CANCEL");
        // Registered in onCreate rather than onCreateView, so it lasts for the fragment's whole
        // life, even while its view is destroyed and rebuilt. onDestroy holds the matching
        // unregister.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        iconView = rootView.findViewById(R.id.icon);
        // The same default picture is used while loading and when loading fails.
        iconView.setDefaultImageResId(R.drawable.default_icon);
        iconView.setErrorImageResId(R.drawable.default_icon);
        iconView.setImageUrl(prefs.prefs.getString("photourl", ""), RequestManager.getInstance().imageLoader);
        nameView = rootView.findViewById(R.id.name);
        nameView.setText(prefs.getName());
        companyView = rootView.findViewById(R.id.company);
        companyLayout = rootView.findViewById(R.id.layout_company);
        companyNewLayout = rootView.findViewById(R.id.layout_company_new);
        companyJoinLayout = rootView.findViewById(R.id.layout_company_join);

        // Each id here must exist in fragment_my, or findViewById returns null and the loop
        // throws. A new row needs its id both here and in the chain in onClick.
        int[] ids = {R.id.layout_info, R.id.layout_company, R.id.layout_company_new, R.id.layout_company_join,
                R.id.layout_blacklist, R.id.layout_account_cancel, R.id.layout_terms, R.id.layout_privacy, R.id.layout_logout};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Company entries follow the stored company state, which the company screens update.
        boolean member = prefs.getRijieId() > 0 && prefs.getStaffState() == 1;
        // The company name is set even when its row is hidden.
        companyView.setText(prefs.getRijie());
        companyLayout.setVisibility(member ? View.VISIBLE : View.GONE);
        companyNewLayout.setVisibility(member ? View.GONE : View.VISIBLE);
        companyJoinLayout.setVisibility(member ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Logout is checked first because it runs logout() instead of only starting a screen.
        if (id == R.id.layout_logout) {
            logout();
            return;
        }
        // Each listed row maps to one activity. Any id not matched earlier falls through to
        // PrivacyActivity, so a new row must get its own branch or it opens the privacy screen.
        Class target = id == R.id.layout_info ? InfoEditActivity.class
                : id == R.id.layout_company ? CompanyInfoActivity.class
                : id == R.id.layout_company_new ? CompanyNewActivity.class
                : id == R.id.layout_company_join ? CompanyJoinActivity.class
                : id == R.id.layout_blacklist ? BlacklistActivity.class
                : id == R.id.layout_account_cancel ? AccountCancelActivity.class
                : id == R.id.layout_terms ? TermsActivity.class : PrivacyActivity.class;
        startActivity(new Intent(getActivity(), target));
    }

    /**
     * 退出登录: clears the stored login, closes the home screen ("LOGOUT") and opens the login.
     */
    public final void logout() {
        // The stored login is cleared before the broadcast and before the login screen starts, so
        // nothing opened next sees the old values.
        AppUtils.clearLogin(getActivity());
        AppUtils.sendLocalBroadcast(getActivity(), "LOGOUT");
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
