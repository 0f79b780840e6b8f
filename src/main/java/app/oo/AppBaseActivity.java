package app.oo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.core.NetworkClient;
import app.core.base.activity.BaseActivity;
import app.util.AppUtils;

/**
 * Screen with a paged list: GET listUrl with listParams plus page and pagesize. Page 1 goes to
 * onRefreshSuccess, each next page to onLoadMoreSuccess. Pull-to-refresh reloads page 1, reaching
 * the last row asks for the next page while fewer than total rows are loaded.
 */
public abstract class AppBaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyRecyclerView.LoadMoreListener {
    public MySwipeRefreshLayout refreshLayout;
    public MyRecyclerView recyclerView;
    public String listUrl;
    public String listParams;
    public int pageSize = 15;
    public int page;
    public int total;
    public boolean loading = false;
    public ListHandler listHandler;

    public void initList(MySwipeRefreshLayout refreshLayout, MyRecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        listHandler = new ListHandler(getMainLooper(), this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLoadMoreListener(this);
    }

    // 首次加载，显示加载中
    public void loadData() {
        refreshLayout.showLoading();
        requestPage(1);
    }

    // 重新加载第一页
    public void reload() {
        refreshLayout.setRefreshing(true);
        requestPage(1);
    }

    @Override
    public void onRefresh() {
        requestPage(1);
    }

    @Override
    public void onLoadMore() {
        // A next page is asked only when none is pending and fewer than total rows are shown.
        if (!loading && page * pageSize < total) {
            requestPage(page + 1);
        }
    }

    // what 1: page 1, what 2: next page
    public void requestPage(int p) {
        loading = true;
        String params = (TextUtils.isEmpty(listParams) ? "" : listParams + "&") + "page=" + p + "&pagesize=" + pageSize;
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl(listUrl, params), p == 1 ? 1 : 2, listHandler);
    }

    public abstract void onRefreshSuccess(String body);

    public abstract void onLoadMoreSuccess(String body);

    public static class ListHandler extends Handler {
        public final WeakReference<AppBaseActivity> activityRef;

        public ListHandler(Looper looper, AppBaseActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.loading = false;
            activity.refreshLayout.setRefreshing(false);
            String body = (String) msg.obj;
            try {
                JSONObject json = TextUtils.equals(body, "error") ? null : new JSONObject(body);
                if (json == null || json.optInt("ret") != 1) {
                    // A failed next page leaves the list as it is.
                    if (msg.what == 1) {
                        activity.refreshLayout.showFail();
                    }
                    return;
                }
                activity.total = json.optInt("total");
                if (msg.what == 1) {
                    activity.page = 1;
                    activity.onRefreshSuccess(body);
                    // A header row (WorkerInfoActivity's worker) keeps the list shown with no rows.
                    if (activity.total == 0 && activity.recyclerView.getAdapter().getItemCount() == 0) {
                        activity.refreshLayout.showEmpty();
                    } else {
                        activity.refreshLayout.restoreContent();
                    }
                } else {
                    activity.page++;
                    activity.onLoadMoreSuccess(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (msg.what == 1) {
                    activity.refreshLayout.showFail();
                }
            }
        }
    }
}
