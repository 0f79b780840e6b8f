/*
 * Shows one day's orders in a paged, pull-to-refresh list and keeps that list in step with the
 * header filters and with local broadcasts. onCreate sets date to now and registers the receiver.
 * onCreateView builds the view once, hands this fragment to a listener object for each header
 * control, and starts the first load. loadOrders turns date, ooId, orderType and the keyword into
 * listParams and calls reload; onRefreshSuccess then patches orders to the new rows, and
 * onLoadMoreSuccess appends further pages. shiftDate, resetSearch and the receiver change this
 * state, then either reload or patch single rows.
 */
package app.oo.ui;

import com.android.volley.toolbox.ImageLoader;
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

import androidx.core.content.ContextCompat;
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
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.OrderListRet;
import com.galvabex.rijie.model.Photo;

import app.core.RequestManager;
import app.dialog.HeaderFooterAdapter;
import app.util.AppUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Order list for one selected day, filtered by company (ooId), type (orderType) and keyword. Rows
 * are kept in step with order changes made elsewhere through the local broadcasts registered in onCreate.
 */
public class WorkerFragment extends OrderPhotoFragment {
    /**
     * Built once in onCreateView and kept after the view is destroyed, so the widget fields and
     * listeners below stay bound to the same views.
     */
    public View rootView;

    public LinearLayout multiLayout;
    public IconTextView multiIcon;
    public TextView multiText;
    public CircleImageView logoImage;
    public TextView weekdayText;
    public TextView dateText;
    public LinearLayout nextLayout;
    public TextView companyText;
    public TextView typeText;
    public IconTextView deleteButton;
    public TextView numText;
    public EditText keywordEdit;
    public PopupSelectLinearLayout selectLayout;
    public RelativeLayout multiEditLayout;

    /**
     * Wraps the OrderAdapter built in onCreateView. onRefreshSuccess and setMultiMode reach the
     * inner adapter through the wrapper's adapter field, and every row notification in this class
     * goes through the wrapper.
     */
    public HeaderFooterAdapter adapter;

    public ImageLoader imageLoader;
    /**
     * The day being shown. It is set to now in onCreate, moved by shiftDate and reset by the add
     * and re-add broadcasts; its formatted value is always the date= part of the query.
     */
    public Date date;
    /**
     * The last logo URL given to logoImage. onResume compares it with prefs so an unchanged logo
     * is not requested again.
     */
    public String logoUrl;

    /**
     * Empty means no ooid filter: no ooid parameter is sent, and onRefreshSuccess may replace
     * ooList.
     */
    public String ooId = "";
    /**
     * 0 means no type filter; only values above 0 are sent as type=.
     */
    public int orderType = 0;

    public List<OO> ooList = new ArrayList<>();

    /**
     * The rows the list shows, handed to OrderAdapter's constructor. Each change to it in this
     * class is followed by a matching notify call on adapter.
     */
    public List<Order> orders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = RequestManager.getInstance().imageLoader;
        // Starts as the current moment; updateDateHeader compares it with today by whole days.
        date = new Date();

        // Each action added here has a case in receiver, and an action left out of this filter
        // never reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("OO_ORDER_ADD");
        filter.addAction("OO_ORDER_EDIT");
        filter.addAction("ORDER_STATE_EDIT");
        filter.addAction("OO_ORDER_MOVE");
        filter.addAction("OO_ORDER_CANCEL");
        filter.addAction("OO_ORDER_DEL");
        filter.addAction("OO_ORDER_READD");
        filter.addAction("OO_ORDER_PAY");
        filter.addAction("OO_ORDER_PAY_CANCEL");
        filter.addAction("OO_ORDER_PROFIT");
        filter.addAction("OO_ORDER_MULTI_PAY");
        filter.addAction("OO_ORDER_MULTI_PROFIT");
        filter.addAction("OO_ORDER_UPLOAD_PHOTO_COMPLETE");
        filter.addAction("OO_ORDER_PHOTO_DEL");
        // Registered on the application context's LocalBroadcastManager, not tied to the view, so
        // it keeps receiving until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. onDestroyView detaches it from its parent so it can be returned
        // here again without failing for already having a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oo_order_index, container, false);

            // The default and error images are set before the URL, so a missing or failing logo
            // shows default_logo.
            logoImage = rootView.findViewById(R.id.logo);
            logoImage.setDefaultImageResId(R.drawable.default_logo);
            logoImage.setErrorImageResId(R.drawable.default_logo);
            logoUrl = prefs.getLogoUrl();
            logoImage.setImageUrl(logoUrl, imageLoader);
            // This listener and the ones below all take this fragment and act on its public fields
            // and methods.
            logoImage.setOnClickListener(new CompanyLogoClickListener(this));

            dateText = rootView.findViewById(R.id.date);
            weekdayText = rootView.findViewById(R.id.weekday);
            LinearLayout dateLayout = rootView.findViewById(R.id.layout_date);
            dateLayout.setOnClickListener(new DateClickListener(this));
            LinearLayout preLayout = rootView.findViewById(R.id.layout_prev);
            nextLayout = rootView.findViewById(R.id.layout_next);
            preLayout.setOnClickListener(new PreviousDayClickListener(this));
            nextLayout.setOnClickListener(new NextDayClickListener(this));

            IconTextView searchButton = rootView.findViewById(R.id.search);
            searchButton.setOnClickListener(new SearchClickListener(this));

            multiLayout = rootView.findViewById(R.id.layout_multi);
            multiIcon = rootView.findViewById(R.id.multi_icon);
            multiText = rootView.findViewById(R.id.multi);
            multiLayout.setOnClickListener(new MultiSelectToggleListener(this));
            keywordEdit = rootView.findViewById(R.id.keyword);
            numText = rootView.findViewById(R.id.num);
            deleteButton = rootView.findViewById(R.id.delete);
            keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
            deleteButton.setOnClickListener(new ClearSearchClick(this));

            LinearLayout companyLayout = rootView.findViewById(R.id.layout_company);
            companyText = rootView.findViewById(R.id.company);
            LinearLayout typeLayout = rootView.findViewById(R.id.layout_type);
            typeText = rootView.findViewById(R.id.type);
            companyLayout.setOnClickListener(new CompanyFilterClickListener(this));
            typeLayout.setOnClickListener(new DutyFilterClickListener(this));

            MySwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swiperefresh);
            // Text the refresh layout shows when the list has no rows.
            refreshLayout.setEmptyStr(getString(R.string.oo_list_empty));
            MyRecyclerView orderRv = rootView.findViewById(R.id.recycler_list);
            orderRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Objects.requireNonNull throws at once if getActivity() returns null, instead of handing null
            // to the adapter.
            OrderAdapter orderAdapter = new OrderAdapter(Objects.requireNonNull(getActivity()), orders);
            // The RecyclerView is given the wrapper, not the OrderAdapter itself.
            adapter = new HeaderFooterAdapter(getActivity(), orderAdapter);
            orderRv.setAdapter(adapter);
            initList(refreshLayout, orderRv);

            // listUrl and pageSize must be set before loadOrders below starts the first load.
            listUrl = "/oo/order_list.php";
            pageSize = 15;

            selectLayout = rootView.findViewById(R.id.layout_select);
            // The select layout gets the mask view and the refresh layout; shiftDate later calls
            // its dismissPopup before it changes the day.
            selectLayout.setMask(rootView.findViewById(R.id.mask));
            selectLayout.setSwipeRefreshLayout(refreshLayout);

            // The bulk action bar that setMultiMode shows or hides; its profit and pay buttons get
            // listeners that take this fragment.
            multiEditLayout = rootView.findViewById(R.id.layout_multi_edit);
            RelativeLayout multiProfitLayout = rootView.findViewById(R.id.layout_multi_profit);
            RelativeLayout multiPayLayout = rootView.findViewById(R.id.layout_multi_pay);

            multiProfitLayout.setOnClickListener(new MultiProfitClickListener(this));
            multiPayLayout.setOnClickListener(new MultiOrderMoneyClickListener(this));

            // updateDateHeader uses dateText, weekdayText and nextLayout, so it has to run after
            // all of them are found above.
            updateDateHeader();
            // The first load runs only on this first build; a later return of the cached view
            // keeps its rows and does not reload.
            loadOrders();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(photoReceiver);
        // receiver was registered in onCreate on the same manager. It is removed here and not in
        // onDestroyView, so rows keep updating while the view is detached.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the parent link is cut; the fields and listeners stay in place for the next
        // onCreateView.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // TextUtils.equals treats two nulls as equal, so a URL that is missing both before and now
        // does not trigger a reload.
        if (!TextUtils.equals(prefs.getLogoUrl(), logoUrl)) {
            logoUrl = prefs.getLogoUrl();
            logoImage.setImageUrl(logoUrl, imageLoader);
        }
        // Run on every resume because the today, tomorrow and yesterday labels and the next-day
        // lock depend on the current date, which may have changed while the fragment was paused.
        updateDateHeader();
    }

    @Override
    public void onLoadMoreSuccess(String result) {
        OrderListRet ret = new Gson().fromJson(result, OrderListRet.class);
        // New rows start at the old size; e.g. 15 rows plus a page of 15 notifies 15 insertions
        // starting at position 15.
        int old = orders.size();
        int n = ret.getOrderList().size();
        orders.addAll(ret.getOrderList());
        adapter.notifyItemRangeInserted(old, n);
    }

    @Override
    public void onRefreshSuccess(String data) {
        // The list scrolls to the top before its rows are patched.
        recyclerView.scrollToPosition(0);
        OrderListRet ret = new Gson().fromJson(data, OrderListRet.class);
        List<Order> newOrders = ret.getOrderList();
        // The count shows the total from the response, not the number of rows in this page.
        AppUtils.setCountText(numText, ret.getTotal(), getString(R.string.unit1));

        // Only an unfiltered refresh replaces ooList, so its choices are not narrowed to the
        // current filter.
        if (TextUtils.isEmpty(ooId) && orderType == 0) {
            ooList = ret.getOOList();
        }

        // The cast relies on the wrapper holding the OrderAdapter set in onCreateView.
        OrderAdapter orderAdapter = (OrderAdapter)adapter.adapter;
        if (orderAdapter != null) {
            orderAdapter.editable = true;
        }

        // Rows are patched in place instead of swapped wholesale: a position whose Order is not
        // equal to the new one is overwritten and redrawn, and positions past the old end are
        // appended. With 5 old rows and 7 new, rows 0 to 4 are compared and rows 5 and 6 are
        // inserted.
        for (int i = 0;i < newOrders.size();i ++) {
            Order order = newOrders.get(i);
            if (i < orders.size()) {
                if (!orders.get(i).equals(order)) {
                    orders.set(i, order);
                    adapter.notifyItemChanged(i);
                }
            } else {
                orders.add(i, order);
                adapter.notifyItemInserted(i);
            }
        }
        int count = orders.size(), newCount = newOrders.size();
        // Extra old rows are removed from the end backwards, so each index is still valid when its
        // row is removed; 5 old rows and 3 new remove position 4, then 3.
        if (count > newCount) {
            for (int i = count - 1;i >= newCount;i --) {
                orders.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    public final void resetSearch() {
        // listParams is set to the date alone, to match the cleared filters, so the direct reload
        // below fetches the whole day.
        listParams = new StringBuilder("date=").append(AppUtils.formatDate(date)).toString();

        ooId = "";
        companyText.setText(getString(R.string.oo));

        orderType = 0;
        typeText.setText(getString(R.string.duty));

        // Leaving multi mode also clears the selection. The toggle is then made INVISIBLE, not
        // GONE, so it keeps its space in the header.
        setMultiMode(false);
        multiLayout.setVisibility(View.INVISIBLE);

        // setText("") on a non-empty box fires the SearchTextWatcher added in onCreateView. reload is
        // called directly only when the box is already empty and no text change happens.
        if (!TextUtils.isEmpty(keywordEdit.getText())) {
            keywordEdit.setText("");
        } else {
            reload();
        }
    }

    /**
     * Shows or hides the bulk action bar and switches the inner adapter into or out of selection
     * mode. selectedIds is cleared in both directions, so no old selection survives a switch, and
     * every row is redrawn for the new mode.
     */
    public void setMultiMode(boolean multi) {
        if (multi) {
            multiEditLayout.setVisibility(View.VISIBLE);
        } else {
            multiEditLayout.setVisibility(View.GONE);
        }
        OrderAdapter orderAdapter = (OrderAdapter)adapter.adapter;
        // With no inner adapter, only the bar's visibility changes.
        if (orderAdapter != null) {
            orderAdapter.selectedIds.clear();
            orderAdapter.multiSelect = multi;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the query from the current state. date is always present, ooid only when ooId is
     * non-empty, type only when orderType is above 0, and keyword only when the box has text.
     * Example: ooId 8, orderType 2 and keyword "a b" give date=<formatted
     * date>&ooid=8&type=2&keyword=a+b.
     */
    public final void loadOrders() {
        // This local is not the listParams field; only the assignment below stores the query.
        String params = new StringBuilder("date=").append(AppUtils.formatDate(date)).toString();
        if (!TextUtils.isEmpty(ooId)) {
            params += "&ooid=" + ooId;
        }
        if (orderType > 0) {
            params += "&type=" + orderType;
        }
        // If encoding fails, the error is printed and the query goes out without a keyword.
        try {
            String keyword = keywordEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                params += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listParams is stored before reload runs, so the reload sees the new query.
        this.listParams = params;
        reload();
    }

    public final void updateDateHeader() {
        // Month and day in Chinese form first, then the short weekday name for Locale.CHINA.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        dateText.setText(simpleDateFormat.format(date));
        simpleDateFormat = new SimpleDateFormat("E", Locale.CHINA);
        String weekdayStr = simpleDateFormat.format(date);
        // days is what AppUtils.daysBetween returns for the shown date against now. Values of 0, 1
        // and -1 add today, tomorrow and yesterday in parentheses; any other value shows the
        // weekday alone.
        int days = AppUtils.daysBetween(date, new Date());
        if (days == 0) {
            weekdayStr = new StringBuilder().append(weekdayStr).append("(").append(getString(R.string.today)).append(")").toString();
        } else if (days == 1) {
            weekdayStr = new StringBuilder().append(weekdayStr).append("(").append(getString(R.string.tomorrow)).append(")").toString();
        } else if (days == -1) {
            weekdayStr = new StringBuilder().append(weekdayStr).append("(").append(getString(R.string.yesterday)).append(")").toString();
        }
        weekdayText.setText(weekdayStr);
        // The next-day layout's first two children must be the icon and then the label, or these
        // casts fail.
        IconTextView nextIcon = (IconTextView) nextLayout.getChildAt(0);
        TextView nextText = (TextView) nextLayout.getChildAt(1);
        // 不能翻到今天之后的日期
        if (days > 0) {
            // Whenever days is positive the next button is greyed and locked, and otherwise it is
            // restored, so its state always follows the current date.
            nextIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextLayout.setEnabled(false);
            nextLayout.setClickable(false);
        } else {
            nextIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextLayout.setEnabled(true);
            nextLayout.setClickable(true);
        }
    }

    /**
     * Moves the fragment's date by the given number of calendar days, e.g. -1 for the previous
     * day; Calendar rolls over month and year boundaries. It then closes any open filter popup,
     * redraws the header, and lets resetSearch clear the filters and reload.
     */
    public static void shiftDate(WorkerFragment fragment, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.date);
        calendar.add(Calendar.DATE, days);
        fragment.date = calendar.getTime();
        fragment.selectLayout.dismissPopup();

        fragment.updateDateHeader();
        fragment.resetSearch();
    }

    /**
     * Handles the actions registered in onCreate. Most cases patch the matching rows in place;
     * when the extra they need is missing, they fall back to loadOrders, which rebuilds the query
     * and reloads.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Read once for all cases; only the cancel, delete, state and profit cases use it.
            String orderId = intent.getStringExtra("orderid");
            switch (intent.getAction()) {
                case "COMPANY_LOGO_EDIT":
                    byte[] byteArray = intent.getByteArrayExtra("bitmap");
                    logoUrl = prefs.getLogoUrl();
                    // A bitmap sent with the broadcast is shown directly; otherwise the logo
                    // reloads from the current URL. logoUrl is updated in both cases, so onResume does
                    // not load it again.
                    if (byteArray != null) {
                        Bitmap bitmap = AppUtils.bytesToBitmap(byteArray);
                        logoImage.setLocalImageBitmap(bitmap);
                    } else {
                        logoImage.setImageUrl(logoUrl, imageLoader);
                        logoImage.requestLayout();
                    }
                    break;
                case "COMPANY_QUIT":
                    // After leaving, the logo is loaded from whatever URL prefs now holds.
                    logoUrl = prefs.getLogoUrl();
                    logoImage.setImageUrl(logoUrl, imageLoader);
                    break;
                case "OO_ORDER_ADD":
                case "OO_ORDER_READD":
                    // The shown day moves to the order's date. A missing or unparsable date falls
                    // back to today, so date is never left null; then the filters are cleared and
                    // the list reloads.
                    String datestr = intent.getStringExtra("date");
                    if (!TextUtils.isEmpty(datestr)) {
                        date = AppUtils.parseDate(datestr);
                        if (date == null) {
                            date = new Date();
                        }
                    } else {
                        date = new Date();
                    }
                    updateDateHeader();
                    resetSearch();
                    break;
                case "OO_ORDER_EDIT":
                case "OO_ORDER_MOVE":
                    // Only the first row with the same orderid is touched. If the edited order
                    // keeps its day, it replaces that row and keeps the old row's searchstr. If
                    // its day changed, it no longer belongs to this one-day list and the row is
                    // removed.
                    Order orderInfo = (Order)intent.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        for (int i = 0;i < orders.size();i ++) {
                            if (orderInfo.getOrderid().equals(orders.get(i).getOrderid())) {
                                if (TextUtils.equals(orderInfo.getDay(), orders.get(i).getDay())) {
                                    orderInfo.setSearchstr(orders.get(i).getSearchstr());
                                    orders.set(i, orderInfo);
                                    adapter.notifyItemChanged(i);
                                } else {
                                    orders.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                                break;
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "OO_ORDER_PAY":
                case "OO_ORDER_PAY_CANCEL":
                    orderInfo = (Order)intent.getSerializableExtra("orderInfo");
                    // Here the payment and state fields are copied onto the existing row object
                    // instead of replacing it, so the row's other fields stay as they were. The
                    // loop has no break, so every row with that orderid is updated.
                    if (orderInfo != null) {
                        for (int i = 0;i < orders.size();i ++) {
                            Order order = orders.get(i);
                            if (TextUtils.equals(order.getOrderid(), orderInfo.getOrderid())) {
                                order.setPaynum(orderInfo.getPaynum());
                                order.setPaystate(orderInfo.getPaystate());
                                order.setPaytype(orderInfo.getPaytype());
                                order.setPaystaffid(orderInfo.getPaystaffid());
                                order.setPaystaff(orderInfo.getPaystaff());
                                order.setPaystr(orderInfo.getPaystr());
                                order.setExpaynum(orderInfo.getExpaynum());
                                order.setExpaystate(orderInfo.getExpaystate());
                                order.setExpaytype(orderInfo.getExpaytype());
                                order.setExpaystaffid(orderInfo.getExpaystaffid());
                                order.setExpaystaff(orderInfo.getExpaystaff());
                                order.setExpaystr(orderInfo.getExpaystr());
                                order.setState(orderInfo.getState());
                                order.setStatestr(orderInfo.getStatestr());
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "OO_ORDER_CANCEL":
                case "OO_ORDER_DEL":
                    // Only the first matching row is removed, and the count drops by one for it;
                    // if no row matches, both stay unchanged.
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderid().equals(orderId)) {
                                orders.remove(i);
                                adapter.notifyItemRemoved(i);
                                AppUtils.addCount(numText, -1);
                                break;
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "ORDER_STATE_EDIT":
                    // A missing state extra reads as 0.
                    int state = intent.getIntExtra("state", 0);
                    String statestr = intent.getStringExtra("statestr");
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0;i < orders.size();i ++) {
                            if (TextUtils.equals(orderId, orders.get(i).getOrderid())) {
                                orders.get(i).setState(state);
                                orders.get(i).setStatestr(statestr);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "OO_ORDER_PROFIT":
                    // A missing profit reads as 0. The loop does not stop at the first match, so
                    // every row with that id is updated.
                    double profit = intent.getDoubleExtra("profit", 0);
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0;i < orders.size();i ++) {
                            Order order = orders.get(i);
                            if (order.getOrderid().equals(orderId)) {
                                order.setProfit(profit);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "OO_ORDER_MULTI_PAY":
                case "OO_ORDER_MULTI_PROFIT":
                    // Resets the toggle's icon and text, leaves multi mode, then reloads, since a
                    // bulk action may have changed many rows.
                    multiIcon.setText(getString(R.string.ico_multi));
                    multiText.setText(getString(R.string.multi));
                    setMultiMode(false);
                    loadOrders();
                    break;
                case "OO_ORDER_UPLOAD_PHOTO_COMPLETE":
                    String photourl = intent.getStringExtra("photourl");
                    String orderids = intent.getStringExtra("orderids");
                    int photoid = intent.getIntExtra("photoid", 0);
                    String phototype = intent.getStringExtra("phototype");
                    // orderids is a comma-separated list. Wrapping both sides in commas makes the
                    // test match whole ids only: ",3,15," contains ",15," but not ",5,".
                    if (!TextUtils.isEmpty(orderids) && orderids != null) {
                        for (int j = 0; j < orders.size(); j++) {
                            Order order = orders.get(j);
                            if (("," + orderids + ",").contains("," + order.getOrderid() + ",")) {
                                // Each matching order gets its own Photo, with both URL fields set
                                // to the uploaded URL.
                                Photo photo = new Photo();
                                photo.setPhotoid(String.valueOf(photoid));
                                photo.setPhotourl(photourl);
                                photo.setPhotourl2(photourl);
                                // A phototype of pay or profit picks the list and the ids string,
                                // and ids are joined with commas: for photoid 7, an empty string
                                // becomes "7" and "3" becomes "3,7". Any other phototype only
                                // redraws the row.
                                if (TextUtils.equals(phototype, "pay")) {
                                    order.getPayPhotoList().add(photo);
                                    order.setPayphotoids(TextUtils.isEmpty(order.getPayphotoids()) ? String.valueOf(photoid) : order.getPayphotoids() + "," + photoid);
                                } else if (TextUtils.equals(phototype, "profit")) {
                                    order.getProfitPhotoList().add(photo);
                                    order.setProfitphotoids(TextUtils.isEmpty(order.getProfitphotoids()) ? String.valueOf(photoid) : order.getProfitphotoids() + "," + photoid);
                                }
                                adapter.notifyItemChanged(j);
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
                case "OO_ORDER_PHOTO_DEL":
                    // A missing photoid reads as 0 and triggers a full reload instead.
                    int photoId = intent.getIntExtra("photoid", 0);
                    if (photoId > 0) {
                        for (int i = 0; i < orders.size(); i ++) {
                            Order order = orders.get(i);
                            // The pay ids are checked first, and a photo found there is not also
                            // looked for in the profit ids. The inner break stops after the first
                            // matching Photo, but the outer loop goes on through the other orders.
                            if (("," + order.getPayphotoids() + ",").contains("," + photoId + ",")) {
                                for (int j = 0; j < order.getPayPhotoList().size(); j++) {
                                    Photo p = order.getPayPhotoList().get(j);
                                    if (TextUtils.equals(p.getPhotoid(), String.valueOf(photoId))) {
                                        order.getPayPhotoList().remove(j);
                                        // Only the whole id is cut out, e.g. "12,34" minus 34 is
                                        // ",12,", which trimSeparator with ',' turns into "12".
                                        order.setPayphotoids(AppUtils.trimSeparator(("," + order.getPayphotoids() + ",").replace("," + photoId + ",", ","), ','));
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            } else if (("," + order.getProfitphotoids() + ",").contains("," + photoId + ",")) {
                                for (int j = 0; j < order.getProfitPhotoList().size(); j++) {
                                    Photo p = order.getProfitPhotoList().get(j);
                                    if (TextUtils.equals(p.getPhotoid(), String.valueOf(photoId))) {
                                        order.getProfitPhotoList().remove(j);
                                        order.setProfitphotoids(AppUtils.trimSeparator(("," + order.getProfitphotoids() + ",").replace("," + photoId + ",", ","), ','));
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        loadOrders();
                    }
                    break;
            }
        }
    };
}
