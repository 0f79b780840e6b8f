/*
 * Robolectric tests cover the home screen's day-orders tab (tab 1) and day-statistics tab (tab 2),
 * with orders seeded through backend calls and the tabs driven through their views and local
 * broadcasts. HomeTabsTest supplies the tab shadows and the index, post, tab, send and text
 * helpers. order adds an order that shows on today's list, and orderOn adds one on a given day
 * with a shift type. Dates come from the real clock, so each check compares against the day the
 * test runs.
 */
package com.galvabex.rijie;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.oo.OOOrderListActivity;
import com.galvabex.rijie.activity.search.SearchActivity;
import com.galvabex.rijie.model.Order;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Map;

import app.oo.ui.OrderAdapter;
import app.oo.ui.ScheduleFragment;
import app.oo.ui.WorkerFragment;

import static com.galvabex.rijie.HomeTabsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The day's orders (tab 1) and the day statistics (tab 2) against the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTabsTest.RealTabHost.class, HomeTabsTest.RealTabSpec.class})
public class DayOrdersTest extends AppTestBase {
    // ISO strings in yyyy-MM-dd form; substring(5, 7) and substring(8) give the month and day
    // shown as "MM月dd日".
    static final String TODAY = LocalDate.now().toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();

    static Map<String, Object> order(String ooid, String name) {
        return backend.call("/oo/order_add2.php", params("apptoken", token, "ooid", ooid, "name", name));
    }

    static void orderOn(String ooid, String name, String day, int type) {
        // The re-add endpoint takes an explicit day and shift type; the ID card number is empty
        // and the price is fixed.
        backend.call("/oo/order_readd.php", params("apptoken", token, "ooid", ooid, "name", name, "idcardno", "",
                "price", "200", "type", String.valueOf(type), "day", day));
    }

    static void pickDate(View dateButton, String day) {
        dateButton.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.parse(day);
        // LocalDate months run 1–12 but the date picker's run 0–11, so March (3) is passed as 2.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Converts a backend record to the app's Order model by a Gson round-trip on field names.
    static Order model(Object record) {
        return new Gson().fromJson(new Gson().toJson(record), Order.class);
    }

    @Test
    public void dayOrdersPageAndChangeDay() {
        IndexActivity index = index("13700000001", "甲公司");
        String ooid = post("电子厂", 0, 1);
        for (int i = 0; i < 17; i++) order(ooid, "工人" + i);
        orderOn(ooid, "昨日工", YESTERDAY, 2);
        WorkerFragment day = tab(index, 1);
        // With 17 orders the first page shows 15 while the count label shows all 17; scrolling to
        // the end loads the other 2.
        idleUntil(() -> day.orders.size() == 15);
        assertEquals("17条", text(day.numText));
        assertTrue(text(day.weekdayText).endsWith("(今天)"));
        scrollToEnd(day.recyclerView);
        idleUntil(() -> day.orders.size() == 17);

        day.rootView.findViewById(R.id.layout_prev).performClick();
        assertTrue(text(day.weekdayText).endsWith("(昨天)"));
        idleUntil(() -> day.orders.size() == 1 && day.orders.get(0).getName().equals("昨日工"));
        // Next from yesterday returns to today's list.
        day.nextLayout.performClick();
        idleUntil(() -> day.orders.size() == 15);
        assertTrue(day.nextLayout.isEnabled());
        day.nextLayout.performClick();
        assertTrue(text(day.weekdayText).endsWith("(明天)"));
        // Next is disabled at tomorrow, so the day cannot move past tomorrow.
        assertFalse(day.nextLayout.isEnabled());
        // An empty day attaches the refresh layout's empty view.
        idleUntil(() -> day.orders.isEmpty() && day.refreshLayout.emptyView != null && day.refreshLayout.emptyView.getParent() != null);

        pickDate(day.rootView.findViewById(R.id.layout_date), YESTERDAY);
        idleUntil(() -> day.orders.size() == 1 && day.orders.get(0).getName().equals("昨日工"));
        assertEquals(YESTERDAY.substring(5, 7) + "月" + YESTERDAY.substring(8) + "日", text(day.dateText));

        day.rootView.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class, started(index));
        day.logoImage.performClick();
        assertEquals(CompanyInfoActivity.class, started(index));
    }

    @Test
    public void dayOrdersFiltersAndMultiSelect() {
        IndexActivity index = index("13700000002", "乙公司");
        String a = post("电子厂", 0, 1), b = post("食品厂", 0, 2);
        order(a, "张一");
        order(a, "张二");
        order(b, "李三");
        WorkerFragment day = tab(index, 1);
        idleUntil(() -> day.orders.size() == 3);

        // A keyword shows the clear button and filters to the two matching names; the clear button
        // restores all three.
        day.keywordEdit.setText("张");
        assertEquals(View.VISIBLE, day.deleteButton.getVisibility());
        idleUntil(() -> day.orders.size() == 2);
        day.deleteButton.performClick();
        idleUntil(() -> day.orders.size() == 3);

        day.rootView.findViewById(R.id.layout_company).performClick();
        ViewGroup items = popupItems(day.selectLayout);
        // The company popup lists an extra first item besides the two companies, and their order
        // is not fixed, so the position of the wanted company is found by its text.
        assertEquals(3, items.getChildCount());
        int pos = text(items.getChildAt(1), R.id.text).equals("电子厂") ? 1 : 2;
        items.getChildAt(pos).performClick();
        assertEquals("电子厂", text(day.companyText));
        assertEquals(a, day.ooId);
        // The multi-select toggle stays invisible until a shift type is also chosen.
        assertEquals(View.INVISIBLE, day.multiLayout.getVisibility());
        idleUntil(() -> day.orders.size() == 2 && day.orders.get(0).getOoid().equals(a));

        day.rootView.findViewById(R.id.layout_type).performClick();
        items = popupItems(day.selectLayout);
        assertEquals(4, items.getChildCount());
        // Choosing the second shift leaves no orders, and choosing the item at index 1 brings both
        // orders back.
        items.getChildAt(2).performClick();
        assertEquals("中班", text(day.typeText));
        assertEquals(View.VISIBLE, day.multiLayout.getVisibility());
        idleUntil(() -> day.orders.isEmpty());
        day.rootView.findViewById(R.id.layout_type).performClick();
        popupItems(day.selectLayout).getChildAt(1).performClick();
        idleUntil(() -> day.orders.size() == 2);

        OrderAdapter rows = (OrderAdapter) day.adapter.adapter;
        day.multiLayout.performClick();
        assertTrue(rows.multiSelect);
        assertEquals(View.VISIBLE, day.multiEditLayout.getVisibility());
        assertEquals("取消", text(day.multiText));
        day.multiLayout.performClick();
        assertFalse(rows.multiSelect);
        assertEquals(View.GONE, day.multiEditLayout.getVisibility());
        day.multiLayout.performClick();
        // OO_ORDER_MULTI_PROFIT ends multi-select mode and resets its label.
        send("OO_ORDER_MULTI_PROFIT");
        assertFalse(rows.multiSelect);
        assertEquals("多选", text(day.multiText));

        // Changing the day resets both filters and hides the multi-select toggle.
        day.rootView.findViewById(R.id.layout_prev).performClick();
        assertEquals("公司", text(day.companyText));
        assertEquals("班次", text(day.typeText));
        assertEquals(View.INVISIBLE, day.multiLayout.getVisibility());
    }

    @Test
    public void dayOrdersFollowBroadcasts() {
        IndexActivity index = index("13700000003", "丙公司");
        String ooid = post("电子厂", 0, 1);
        String first = (String) order(ooid, "张一").get("orderid");
        String second = (String) order(ooid, "张二").get("orderid");
        String third = (String) order(ooid, "张三").get("orderid");
        WorkerFragment day = tab(index, 1);
        idleUntil(() -> day.orders.size() == 3);

        // List broadcasts update the rows in place without reloading, so the checks need no
        // idling.
        send("OO_ORDER_DEL", "orderid", first);
        assertEquals("2条", text(day.numText));
        assertEquals(2, day.orders.size());
        backend.call("/oo/order_state.php", params("apptoken", token, "orderid", second, "state", "3"));
        send("ORDER_STATE_EDIT", "orderid", second, "state", 3, "statestr", "成功");
        Order row = day.orders.stream().filter(o -> o.getOrderid().equals(second)).findFirst().get();
        assertEquals("成功", row.getStatestr());
        send("OO_ORDER_PROFIT", "orderid", second, "profit", 50.0);
        Order paid = model(backend.call("/oo/order_pay.php", params("apptoken", token, "orderid", second, "money", "120", "type", "1")).get("orderInfo"));
        // The pay broadcast carries the backend's updated order, whose paid amount and text
        // replace the row's.
        send("OO_ORDER_PAY", "orderInfo", paid);
        assertEquals(3, row.getState());
        assertEquals(50.0, row.getProfit(), 0);
        assertEquals(120.0, row.getPaynum(), 0);
        assertEquals(paid.getPaystr(), row.getPaystr());

        Order moved = model(backend.call("/oo/order_detail.php", params("apptoken", token, "orderid", third)).get("orderInfo"));
        moved.setDay(YESTERDAY);
        // An order moved to another day drops out of today's list.
        send("OO_ORDER_MOVE", "orderInfo", moved);
        assertEquals(1, day.orders.size());

        orderOn(ooid, "昨日工", YESTERDAY, 1);
        // OO_ORDER_READD with a date switches the tab to that day and reloads it.
        send("OO_ORDER_READD", "date", YESTERDAY);
        assertTrue(text(day.weekdayText).endsWith("(昨天)"));
        idleUntil(() -> day.orders.size() == 1 && day.orders.get(0).getName().equals("昨日工"));
    }

    @Test
    public void dayStatisticsRowsAndChangeDay() {
        IndexActivity index = index("13700000004", "丁公司");
        String a = post("电子厂", 0, 1), b = post("食品厂", 0, 2);
        order(b, "李三");
        order(a, "张一");
        order(a, "张二");
        orderOn(a, "昨日工", YESTERDAY, 3);
        ScheduleFragment stat = tab(index, 2);
        // Rows are grouped by company and shift, giving 2 rows, and the summary gives the total
        // and the count per shift.
        idleUntil(() -> stat.companyLayout.getChildCount() == 2);
        assertTrue(text(stat.dataView).startsWith("共3人，早班2人，中班1人"));
        View first = stat.companyLayout.getChildAt(0);
        assertEquals("电子厂", text(first, R.id.company));
        assertEquals("早班", text(first, R.id.type));
        assertEquals("2", text(first, R.id.num));
        first.performClick();
        Intent list = shadowOf(index).getNextStartedActivity();
        assertEquals(OOOrderListActivity.class, activityClass(list));
        assertEquals(a, list.getStringExtra("ooid"));
        assertEquals(TODAY, list.getStringExtra("date"));
        // Tapping a row opens that company's order list for the same day and shift.
        assertEquals(1, list.getIntExtra("type", 0));
        assertEquals("早班", list.getStringExtra("typestr"));

        order(b, "李四");
        // The refresh listener is read from the private mListener field to simulate a pull, which
        // reloads the counts.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(stat.refreshLayout, "mListener");
        pull.onRefresh();
        idleUntil(() -> text(stat.dataView).startsWith("共4人，早班2人，中班2人"));

        stat.rootView.findViewById(R.id.layout_prev).performClick();
        assertTrue(text(stat.weekdayView).endsWith("(昨天)"));
        idleUntil(() -> stat.companyLayout.getChildCount() == 1);
        // Yesterday's only order was added with type 3 and shows as the "晚班" shift.
        assertEquals("晚班", text(stat.companyLayout.getChildAt(0), R.id.type));
        stat.nextLayout.performClick();
        idleUntil(() -> stat.companyLayout.getChildCount() == 2);
        stat.nextLayout.performClick();
        assertTrue(text(stat.weekdayView).endsWith("(明天)"));
        // As on the orders tab, next is disabled at tomorrow, which has no rows.
        assertFalse(stat.nextLayout.isEnabled());
        idleUntil(() -> stat.companyLayout.getChildCount() == 0);
        pickDate(stat.rootView.findViewById(R.id.layout_date), YESTERDAY);
        idleUntil(() -> stat.companyLayout.getChildCount() == 1);

        stat.rootView.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class, started(index));
        stat.logoView.performClick();
        assertEquals(CompanyInfoActivity.class, started(index));
    }
}
