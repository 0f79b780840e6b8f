/*
 * Shows the paged blacklist. The constructor sets the endpoint, and onCreateView wires the adapter
 * and list before the first load. The two success hooks replace or append rows in the shared list.
 * A local receiver registered with the view reloads on set or cancel broadcasts and is
 * unregistered when the view is destroyed.
 */
package app.activity.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.BlackListRet;
import com.galvabex.rijie.model.Blacklist;

import java.util.ArrayList;
import java.util.List;

import app.helper.JsonUtils;
import app.oo.AppBaseFragment;

/**
 * 黑名单列表(分页)，拉黑或取消拉黑后重新加载
 */
public class BlacklistFragment extends AppBaseFragment {
    public List<Blacklist> blacklist = new ArrayList<>();
    public BlacklistAdapter adapter;

    public BlacklistFragment() {
        // Subclasses overwrite this endpoint in their own constructor, which runs after this one.
        listUrl = "/worker/black_list.php";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blacklist, container, false);
        MySwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.blacklist_empty));
        MyRecyclerView mRecyclerView = view.findViewById(R.id.recycler_list);
        adapter = new BlacklistAdapter(getActivity(), blacklist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        // The adapter is attached before loadData, so a fast response already has an adapter to
        // notify.
        initList(swipeRefreshLayout, mRecyclerView);
        loadData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("BLACK_SET");
        filter.addAction("BLACK_CANCEL");
        // This registration is matched in onDestroyView, so recreating the view does not stack
        // receivers.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(blackReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(blackReceiver);
    }

    @Override
    public void onRefreshSuccess(String body) {
        // The list is emptied and refilled rather than reassigned, because the adapter holds this
        // same list object.
        blacklist.clear();
        blacklist.addAll(JsonUtils.fromJson(body, BlackListRet.class).getBlackList());
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoadMoreSuccess(String body) {
        List<Blacklist> list = JsonUtils.fromJson(body, BlackListRet.class).getBlackList();
        int start = blacklist.size();
        blacklist.addAll(list);
        // Only the new rows are announced: with 20 rows already shown and a page of 10, positions
        // 20 to 29 are inserted.
        adapter.notifyItemRangeInserted(start, list.size());
    }

    public BroadcastReceiver blackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions trigger the same full reload.
            reload();
        }
    };
}
