/*
 * Shows the paged list of records with a keyword box, a stop-status filter, a count label and the
 * company logo. The view is inflated once and kept in rootView across view recreations. Paging
 * comes from the base class through listUrl, pageSize and listParams, and applySearchKeyword
 * rebuilds listParams. Local broadcasts, registered in onCreate and removed in onDestroy, keep
 * ooList and the logo current.
 */
package app.oo.ui;

import com.android.volley.toolbox.ImageLoader;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.custom.CircleImageView;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.custom.PopupSelectLinearLayout;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.OOListRet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.RequestManager;
import app.dialog.HeaderFooterAdapter;
import app.helper.JsonUtils;
import app.oo.AppBaseFragment;
import app.util.AppUtils;

public class OOListFragment extends AppBaseFragment {
    /**
     * Last logo URL applied to logoView. onResume and the broadcast handler compare it with prefs
     * to decide whether to load the image again.
     */
    public String logoUrl;
    /**
     * The same list object is handed to OOAdapter, so it must be changed in place and each change
     * followed by a matching adapter notification.
     */
    public List<OO> ooList = new ArrayList<>();
    public HeaderFooterAdapter adapter;
    public ImageLoader imageLoader;
    /**
     * Stop filter sent to the server. A negative value means no filter, and the stop parameter is
     * then left out of the query.
     */
    public int stopStatus = -1;
    public EditText keywordEdit;
    public TextView numText;
    public IconTextView deleteButton;
    public PopupSelectLinearLayout filterPopup;
    public TextView filterName;
    public View rootView;
    public CircleImageView logoView;

    /**
     * Keeps the list and the logo in step with changes reported by other screens through local
     * broadcasts.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // 得到广播中得到的数据，并显示出来
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // Index of the removed row, or -1 when no row carries the given ooid.
                int pos = -1;
                switch (action) {
                    case "OO_ADD":
                    case "OO_ORDER_ADD":
                    case "OO_ORDER_READD":
                    case "OO_ORDER_CANCEL":
                    case "OO_ORDER_DEL":
                    case "OO_EDIT":
                    case "OO_ORDER_MOVE":
                        // These events can change many rows or the total, so the whole list is
                        // fetched again rather than patched.
                        reload();
                        break;
                    case "OO_DEL":
                        String ooid = intent.getStringExtra("ooid");
                        // Without an id no row can be matched, so the handler falls back to a full
                        // reload.
                        if (TextUtils.isEmpty(ooid)) {
                            reload();
                            break;
                        }
                        // Only the first row with a matching id is removed, and the count label
                        // drops by one.
                        for (int i = 0; i < ooList.size(); i++) {
                            if (TextUtils.equals(ooid, ooList.get(i).getOOid())) {
                                ooList.remove(i);
                                adapter.notifyItemRemoved(i);
                                AppUtils.addCount(numText, -1);
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0) {
                            // Rows after the removed one shift up a place and are rebound. For
                            // example, removing index 2 from 5 rows leaves 4 and rebinds positions
                            // 2 and 3. When the last row was removed, pos equals the new size and
                            // nothing is rebound.
                            if(pos <= ooList.size()-1){
                                adapter.notifyItemRangeChanged(pos,ooList.size()-pos );
                            }
                        }
                        break;
                    case "COMPANY_LOGO_EDIT":
                        Bitmap bitmap = null;
                        byte[] byteArray = intent.getByteArrayExtra("bitmap");
                        logoUrl = prefs.getLogoUrl();
                        // A bitmap sent in the broadcast is shown directly. Without one, the image
                        // is loaded from the URL now stored in prefs.
                        if (byteArray != null) {
                            bitmap = AppUtils.bytesToBitmap(byteArray);
                            logoView.setLocalImageBitmap(bitmap);
                        } else {
                            logoView.setImageUrl(logoUrl, imageLoader);
                            logoView.requestLayout();
                        }
                        break;
                    case "COMPANY_QUIT":
                        // After leaving the company, whatever logo URL prefs now hold is applied.
                        logoUrl = prefs.getLogoUrl();
                        logoView.setImageUrl(logoUrl, imageLoader);
                        break;

                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = RequestManager.getInstance().imageLoader;
        IntentFilter filter = new IntentFilter();
        filter.addAction("OO_ADD");
        filter.addAction("OO_EDIT");
        filter.addAction("OO_DEL");
        filter.addAction("OO_ORDER_ADD");
        filter.addAction("OO_ORDER_READD");
        filter.addAction("OO_ORDER_MOVE");
        filter.addAction("OO_ORDER_CANCEL");
        filter.addAction("OO_ORDER_DEL");
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_QUIT");
        // The receiver is registered on the application context, so it stays active from onCreate
        // until onDestroy and does not follow the view's lifecycle.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls return the kept rootView with its
        // adapter, listeners and loaded rows intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oo_index, container, false);
            MySwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
            swipeRefreshLayout.setEmptyStr(getString(R.string.oo_list_empty));
            MyRecyclerView recyclerView = rootView.findViewById(R.id.recycler_list);
            // The inner adapter reads ooList directly and is wrapped in HeaderFooterAdapter. All
            // notifications in this class go through that wrapper.
            OOAdapter ooAdapter = new OOAdapter(Objects.requireNonNull(getActivity()), ooList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new HeaderFooterAdapter(getActivity(), ooAdapter);
            recyclerView.setAdapter(adapter);
            initList(swipeRefreshLayout, recyclerView);
            // listUrl and pageSize must be set before loadData below.
            listUrl = "/oo/list.php";
            pageSize = 20;
            logoView = rootView.findViewById(R.id.logo);
            logoView.setDefaultImageResId(R.drawable.default_logo);
            logoView.setErrorImageResId(R.drawable.default_logo);
            logoUrl = prefs.getLogoUrl();
            logoView.setImageUrl(logoUrl, imageLoader);

            logoView.setOnClickListener(new CompanyLogoClickListener(this));
            IconTextView searchButton = rootView.findViewById(R.id.search);
            searchButton.setOnClickListener(new SearchOpenListener(this));
            RelativeLayout layoutOo = rootView.findViewById(R.id.layout_oo_new);
            layoutOo.setOnClickListener(new AddOoClickListener(this));
            RelativeLayout layoutPhoto = rootView.findViewById(R.id.layout_oo_photo);
            layoutPhoto.setOnClickListener(new PhotoOpenListener(this));
            keywordEdit = rootView.findViewById(R.id.keyword);
            numText = rootView.findViewById(R.id.num);
            deleteButton = rootView.findViewById(R.id.delete);
            keywordEdit.addTextChangedListener(new KeywordWatcher(this));
            deleteButton.setOnClickListener(new ClearClickListener(this));
            LinearLayout filterLayout = rootView.findViewById(R.id.layout_filter);
            filterName = rootView.findViewById(R.id.filter);
            filterLayout.setOnClickListener(new StatusFilterClickListener(this));
            filterPopup = rootView.findViewById(R.id.layout_search);
            filterPopup.setMask(rootView.findViewById(R.id.mask));
            filterPopup.setSwipeRefreshLayout(refreshLayout);
            // The first page is requested only when the view is first built, not on every view
            // recreation.
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view may still be attached to its old container. Detaching it lets the next
        // onCreateView add it to a new parent without an "already has a parent" error.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logo is loaded again only when prefs hold a different URL than the one shown.
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(prefs.getLogoUrl(), logoUrl)) {
            logoUrl = prefs.getLogoUrl();
            logoView.setImageUrl(logoUrl, imageLoader);
        }
    }

    /**
     * Builds the query string from the keyword and the stop filter, then reloads the list. For
     * example, keyword "a b" with stopStatus 1 gives "keyword=a+b&stop=1". An empty keyword with
     * stopStatus -1 gives an empty string, which clears every filter. An encoding failure is only
     * printed and leaves listParams unchanged.
     */
    public static void applySearchKeyword(OOListFragment fragment, String keyword) {
        try {
            String params = "";
            if (!TextUtils.isEmpty(keyword)) {
                String encKeyword = URLEncoder.encode(keyword, "UTF-8");
                params += TextUtils.isEmpty(params) ? "" : "&";
                params += "keyword=" + encKeyword;
            }
            if (fragment.stopStatus >= 0) {
                params += TextUtils.isEmpty(params) ? "" : "&";
                params += "stop=" + fragment.stopStatus;
            }
            fragment.listParams = params;
            fragment.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreSuccess(String response) {
        OOListRet r = JsonUtils.fromJson(response, OOListRet.class);
        // New rows are appended after the current last index. For example, 20 existing rows plus a
        // page of 20 are inserted at positions 20 through 39.
        int pos = ooList.size();
        int size = r.getOOList().size();
        ooList.addAll(r.getOOList());
        adapter.notifyItemRangeInserted(pos,size);
    }

    @Override
    public void onRefreshSuccess(String response) {
        // Merges a fresh first page into ooList by index instead of replacing it, so unchanged
        // rows are not rebound.
        recyclerView.scrollToPosition(0);
        Gson gson = new Gson();
        OOListRet r = gson.fromJson(response, OOListRet.class);
        AppUtils.setCountText(numText, r.getTotal(), getString(R.string.unit1));
        List<OO> newList = r.getOOList();
        // Rows equal to the incoming ones at the same index stay untouched, and changed rows are
        // replaced and notified. Incoming rows beyond the old length are appended.
        for (int i = 0; i < newList.size(); i++) {
            OO row = newList.get(i);
            if (i < ooList.size()) {
                if (!ooList.get(i).equals(row)) {
                    ooList.set(i, row);
                    adapter.notifyItemChanged(i);
                }
            } else {
                ooList.add(i, row);
                adapter.notifyItemInserted(i);
            }
        }
        // After the loop ooList holds at least as many rows as newList, and surplus old rows are
        // trimmed from the end. For example, 25 old rows and 20 new ones remove indices 24 down to
        // 20, so every notified index is still valid.
        int oldSize = ooList.size();
        int newestSize = newList.size();
        if (oldSize > newestSize) {
            for (int i = oldSize - 1; i >= newestSize; i--) {
                ooList.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        recyclerView.scrollToPosition(0);
    }
}
