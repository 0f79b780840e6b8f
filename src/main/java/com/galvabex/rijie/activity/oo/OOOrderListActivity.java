/*
 * Shows one OO's orders for a single date and type as a paged list, and keeps the rows current
 * from local broadcasts sent by other screens. onCreate reads the OO id, company, date and type
 * from the launching intent, builds the title, hands the recycler to the OrderPhotoActivity base,
 * sets the request path, page size and query, then calls loadData. The overrides onRefreshSuccess
 * and onLoadMoreSuccess parse each JSON reply into the shared orders list. The receiver patches
 * that list in place for most events and calls reload otherwise; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.galvabex.rijie.activity.oo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.oo.ui.OrderPhotoActivity;
import app.oo.ui.OrderAdapter;
import app.dialog.HeaderFooterAdapter;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.OrderListRet;
import com.galvabex.rijie.model.Photo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OOOrderListActivity extends OrderPhotoActivity {
    public String ooId;
    /**
     * Type code from the "type" extra, 0 when the extra is missing; it only goes into the query,
     * while the title shows typeStr instead.
     */
    public int type;
    public String typeStr;
    public String company;
    /**
     * Day of the list, from the "date" extra; replaced by today's formatted date when empty, so
     * the title and query always get a value.
     */
    public String date;
    public TextView titleView;
    /**
     * Rows handed to the OrderAdapter at creation; the receiver and both load overrides edit this
     * list in place and then report each change through adapter, so a change made here without a
     * matching notify call would leave the screen out of step.
     */
    public List<Order> orders = new ArrayList<>();

    /**
     * Wraps the OrderAdapter; all row notifications go through it, and onRefreshSuccess reaches
     * the inner OrderAdapter through its adapter field.
     */
    public HeaderFooterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oo_order);

        Intent intent = getIntent();
        ooId = intent.getStringExtra("ooid");
        company = intent.getStringExtra("company");
        date = intent.getStringExtra("date");
        type = intent.getIntExtra("type", 0);
        typeStr = intent.getStringExtra("typestr");

        // The fallback has to happen before the title and the query are built, since both read
        // date.
        if (TextUtils.isEmpty(date))
            date = AppUtils.formatDate(Calendar.getInstance().getTime());

        titleView = findViewById(R.id.title);
        // substring(5) drops the first five characters, which for a yyyy-MM-dd string removes the
        // year and its dash and leaves month and day.
        String titleStr = company + date.substring(5) + typeStr;
        titleStr += getString(R.string.oo_order);
        titleView.setText(titleStr);

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.order_list_empty));
        MyRecyclerView listView = findViewById(R.id.recycler_list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built on the same orders list that the receiver and the load overrides
        // change later.
        OrderAdapter presenter = new OrderAdapter(this, orders);
        adapter = new HeaderFooterAdapter(this, presenter);
        listView.setAdapter(adapter);
        // The recycler is handed to the base class before listUrl, pageSize and listParams are set, and
        // before loadData runs.
        super.initList(swipeRefreshLayout, listView);

        listUrl = "/oo/order_list.php";
        pageSize = 15;

        // With ooId "7" and type 2 the query becomes "ooid=7&date=<date>&type=2"; it must be set
        // before loadData, which follows.
        String p = "ooid=";
        p += ooId;
        p += "&date=";
        p += date;
        p += "&type=";
        p += type;
        listParams = p;
        loadData();

        // Each action listed here needs a matching case in the receiver's switch below; an action
        // missing from the filter is never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OO_ORDER_ADD");
        intentFilter.addAction("OO_ORDER_READD");
        intentFilter.addAction("OO_ORDER_EDIT");
        intentFilter.addAction("OO_ORDER_MOVE");
        intentFilter.addAction("OO_ORDER_CANCEL");
        intentFilter.addAction("OO_ORDER_DEL");
        intentFilter.addAction("ORDER_STATE_EDIT");
        intentFilter.addAction("OO_ORDER_PAY");
        intentFilter.addAction("OO_ORDER_PAY_CANCEL");
        intentFilter.addAction("OO_ORDER_PROFIT");
        intentFilter.addAction("OO_ORDER_MULTI_PAY");
        intentFilter.addAction("OO_ORDER_MULTI_PROFIT");
        intentFilter.addAction("OO_ORDER_UPLOAD_PHOTO_COMPLETE");
        intentFilter.addAction("OO_ORDER_PHOTO_DEL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Keeps the list current without a full reload where the broadcast carries enough data to find
     * and patch the row; without that data it falls back to reload.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch, which cannot take a null string.
            if (intent == null || intent.getAction() == null) return;
            // Read once up front; only the cancel/delete, state and profit cases use it.
            String orderId = intent.getStringExtra("orderid");
            switch (intent.getAction()) {
                // These events can add rows or touch several orders at once, so the list is
                // fetched again instead of patched.
                case "OO_ORDER_ADD":
                case "OO_ORDER_READD":
                case "OO_ORDER_MULTI_PAY":
                case "OO_ORDER_MULTI_PROFIT":
                    reload();
                    break;
                case "OO_ORDER_CANCEL":
                case "OO_ORDER_DEL":
                    // Removes only the first row with that id; an id not in the list changes
                    // nothing and triggers no reload.
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderid().equals(orderId)) {
                                orders.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                    } else reload();
                    break;
                case "OO_ORDER_EDIT":
                case "OO_ORDER_MOVE":
                    // An edited or moved order arrives whole; if no row matches its id, nothing
                    // happens.
                    Order orderInfo = (Order) intent.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orderInfo.getOrderid().equals(orders.get(i).getOrderid())) {
                                if (TextUtils.equals(orderInfo.getDay(), orders.get(i).getDay())) {
                                    // 如果没修改日期，就直接替换
                                    orderInfo.setSearchstr(orders.get(i).getSearchstr());
                                    orders.set(i, orderInfo);
                                    adapter.notifyItemChanged(i);
                                } else {
                                    // 修改了日期，就删除掉这项
                                    orders.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                                break;
                            }
                        }
                    } else reload();
                    break;
                case "ORDER_STATE_EDIT":
                    // A missing "state" extra sets the state to 0.
                    int state = intent.getIntExtra("state", 0);
                    String stateStr = intent.getStringExtra("statestr");
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (TextUtils.equals(orderId, orders.get(i).getOrderid())) {
                                orders.get(i).setState(state);
                                orders.get(i).setStatestr(stateStr);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else reload();
                    break;
                case "OO_ORDER_PAY":
                case "OO_ORDER_PAY_CANCEL":
                    // Unlike the cases above, this loop has no break, so every row with that id
                    // gets the pay, extra-pay and state fields copied over.
                    Order payInfo = (Order) intent.getSerializableExtra("orderInfo");
                    if (payInfo != null) {
                        for (int i = 0; i < orders.size(); i++) {
                            Order order = orders.get(i);
                            if (TextUtils.equals(order.getOrderid(), payInfo.getOrderid())) {
                                order.setPaynum(payInfo.getPaynum());
                                order.setPaystate(payInfo.getPaystate());
                                order.setPaytype(payInfo.getPaytype());
                                order.setPaystaffid(payInfo.getPaystaffid());
                                order.setPaystaff(payInfo.getPaystaff());
                                order.setPaystr(payInfo.getPaystr());
                                order.setExpaynum(payInfo.getExpaynum());
                                order.setExpaystate(payInfo.getExpaystate());
                                order.setExpaytype(payInfo.getExpaytype());
                                order.setExpaystaffid(payInfo.getExpaystaffid());
                                order.setExpaystaff(payInfo.getExpaystaff());
                                order.setExpaystr(payInfo.getExpaystr());
                                order.setState(payInfo.getState());
                                order.setStatestr(payInfo.getStatestr());
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else reload();
                    break;
                case "OO_ORDER_PROFIT":
                    // Every matching row is updated; a missing "profit" extra writes 0.
                    double profit = intent.getDoubleExtra("profit", 0);
                    if (!TextUtils.isEmpty(orderId)) {
                        for (int i = 0; i < orders.size(); i++) {
                            Order order = orders.get(i);
                            if (order.getOrderid().equals(orderId)) {
                                order.setProfit(profit);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else reload();
                    break;
                case "OO_ORDER_UPLOAD_PHOTO_COMPLETE":
                    String photoUrl = intent.getStringExtra("photourl");
                    String orderIds = intent.getStringExtra("orderids");
                    int photoId = intent.getIntExtra("photoid", 0);
                    String phototype = intent.getStringExtra("phototype");
                    // "orderids" is a comma-separated list, and one upload can attach the same
                    // photo to several orders.
                    if (!TextUtils.isEmpty(orderIds) && orderIds != null) {
                        for (int i = 0; i < orders.size(); i++) {
                            Order order = orders.get(i);
                            // Wrapping both sides in commas matches whole ids only: for "3,12" the
                            // text ",3,12," contains ",12," but not ",2,".
                            if (("," + orderIds + ",").contains("," + order.getOrderid() + ",")) {
                                Photo photo = new Photo();
                                // Each matching order gets its own Photo object, with the same url
                                // in photourl and photourl2.
                                photo.setPhotoid(String.valueOf(photoId));
                                photo.setPhotourl(photoUrl);
                                photo.setPhotourl2(photoUrl);
                                if (TextUtils.equals(phototype, "pay")) {
                                    order.getPayPhotoList().add(photo);
                                    // The id string grows as a comma list: empty becomes "9", and
                                    // "4" becomes "4,9" when photo 9 is added.
                                    if (TextUtils.isEmpty(order.getPayphotoids()))
                                        order.setPayphotoids(String.valueOf(photoId));
                                    else order.setPayphotoids(order.getPayphotoids() + "," + photoId);
                                } else if (TextUtils.equals(phototype, "profit")) {
                                    order.getProfitPhotoList().add(photo);
                                    if (TextUtils.isEmpty(order.getProfitphotoids()))
                                        order.setProfitphotoids(String.valueOf(photoId));
                                    else order.setProfitphotoids(order.getProfitphotoids() + "," + photoId);
                                }
                                // Also runs when phototype is neither "pay" nor "profit", in which
                                // case the row is redrawn unchanged.
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else reload();
                    break;
                case "OO_ORDER_PHOTO_DEL":
                    int deletedPhotoId = intent.getIntExtra("photoid", 0);
                    // A missing or zero "photoid" triggers a full reload instead of a search.
                    if (deletedPhotoId > 0) {
                        for (int i = 0; i < orders.size(); i++) {
                            Order order = orders.get(i);
                            // Pay photos are checked first, by whole id. If the id is found there,
                            // the profit photos of that order are not looked at.
                            if (("," + order.getPayphotoids() + ",").contains("," + deletedPhotoId + ",")) {
                                // Only the first photo with that id in the list is removed; if the
                                // id string mentions it but the list has no such photo, neither is
                                // changed.
                                for (int j = 0; j < order.getPayPhotoList().size(); j++) {
                                    if (TextUtils.equals(order.getPayPhotoList().get(j).getPhotoid(), String.valueOf(deletedPhotoId))) {
                                        order.getPayPhotoList().remove(j);
                                        // Only the whole id is cut out, so "5,15" without 5
                                        // becomes ",15,", which trimSeparator turns into "15".
                                        String ids = ("," + order.getPayphotoids() + ",").replace("," + deletedPhotoId + ",", ",");
                                        order.setPayphotoids(AppUtils.trimSeparator(ids, ','));
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            } else if (("," + order.getProfitphotoids() + ",").contains("," + deletedPhotoId + ",")) {
                                for (int j = 0; j < order.getProfitPhotoList().size(); j++) {
                                    if (TextUtils.equals(order.getProfitPhotoList().get(j).getPhotoid(), String.valueOf(deletedPhotoId))) {
                                        order.getProfitPhotoList().remove(j);
                                        String ids = ("," + order.getProfitphotoids() + ",").replace("," + deletedPhotoId + ",", ",");
                                        order.setProfitphotoids(AppUtils.trimSeparator(ids, ','));
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }
                    } else reload();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onLoadMoreSuccess(String s) {
        // Appends one page: with 15 rows already loaded and 15 returned, startPos is 15 and rows
        // 15 to 29 are announced, so startPos must be read before addAll.
        OrderListRet ret = new Gson().fromJson(s, OrderListRet.class);
        int startPos = orders.size();
        int addCount = ret.getOrderList().size();
        orders.addAll(ret.getOrderList());
        adapter.notifyItemRangeInserted(startPos, addCount);
    }

    @Override
    public void onRefreshSuccess(String s) {
        OrderListRet ret = new Gson().fromJson(s, OrderListRet.class);
        List<Order> newOrders = ret.getOrderList();
        // Each successful refresh sets editable on the inner OrderAdapter.
        OrderAdapter presenter = (OrderAdapter) adapter.adapter;
        if (presenter != null) {
            presenter.editable = true;
        }

        // Update rows in place, then drop the ones beyond the new list's end
        for (int i = 0; i < newOrders.size(); i++) {
            Order order = newOrders.get(i);
            if (i < orders.size()) {
                // A row is replaced and redrawn only when Order.equals reports a difference; equal
                // rows keep their old object.
                if (!orders.get(i).equals(order)) {
                    orders.set(i, order);
                    adapter.notifyItemChanged(i);
                }
            } else {
                orders.add(i, order);
                adapter.notifyItemInserted(i);
            }
        }
        int size = orders.size();
        int newSize = newOrders.size();
        if (size > newSize) {
            // Removal runs from the end so earlier indices stay valid: old size 5 and new size 3
            // removes index 4, then index 3.
            for (int i = size - 1; i >= newSize; i--) {
                orders.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }
}
