/*
 * Tests the post screens against the stub back end, and holds the static helpers OrderDialogsTest
 * imports. newPost signs in and stores the static token; api sends that token with every call, and
 * post and readd build on api. start and open build activities and record their controllers in the
 * static screens list, which closeScreens tears down after each test. Tests seed data, open a
 * screen, act on its views and wait with idleUntil for asynchronous loads before checking views,
 * broadcasts and the stub's records.
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.oo.OOEditActivity;
import com.galvabex.rijie.activity.oo.OOOrderListActivity;
import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;
import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;
import com.galvabex.rijie.activity.oo.OOPhotoActivity;
import com.galvabex.rijie.activity.oo.OOStatActivity;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.custom.OOCalendarView;
import com.galvabex.rijie.model.OOData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.HintDialog;
import app.dialog.InputDialog;
import app.dialog.OoEditDialog;
import app.oo.ui.RecentOrderAdapter;
import app.oo.ui.WorkerFragment;
import app.util.AppUtils;
import stub.Records;

import static org.junit.Assert.*;

/** Post screens against the stub back end: detail, add/edit, re-add, recent names, a day's orders, poster, statistics. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest extends AppTestBase {
    /**
     * Read once when the class loads; TODAY is its ISO form, year-month-day with hyphens, as the
     * screens' date extras and the stub's day fields use.
     */
    static final LocalDate NOW = LocalDate.now();
    static final String TODAY = NOW.toString();
    /**
     * Static and shared across test classes: each newPost or signIn replaces it, and every later
     * api call uses the newest value.
     */
    static String token;

    static Map<String, Object> api(String path, String... kv) {
        Map<String, String> p = params(kv);
        // The token is put last, so it wins over any apptoken passed in kv.
        p.put("apptoken", token);
        return backend.call(path, p);
    }

    static String newPost(String mobile, String company, int type) {
        // The company name is 公司 followed by the mobile number, so each test's account differs.
        token = signIn(mobile, "公司" + mobile).prefs.getString("apptoken", "");
        return post(company, type);
    }

    static String post(String company, int type) {
        // Every post gets the same channel, intro and price of 200; only the company and the shift
        // type vary.
        return (String) api("/oo/edit.php", "company", company, "channel", "渠道", "intro", "介绍", "price", "200", "type", "" + type).get("ooid");
    }

    static String readd(String ooid, String name, int type, String day) {
        // Re-added orders always carry the price 150.
        return (String) api("/oo/order_readd.php", "ooid", ooid, "name", name, "type", "" + type, "day", day, "price", "150").get("orderid");
    }

    static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens, so they hear no later test's broadcasts. */
    @After
    public void closeScreens() {
        // Runs the lifecycle in pause, stop, destroy order; clearing the list keeps the next test
        // from closing these screens again.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        screens.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in key and value pairs, each value passed as Serializable: an odd count or a
        // value that isn't Serializable throws.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
        return start(type, intent);
    }

    static OODetailActivity openDetail(String ooid) {
        // The company extra is a placeholder; the test waits until the post has loaded and loading
        // has ended.
        OODetailActivity a = open(OODetailActivity.class, "ooid", ooid, "company", "厂");
        idleUntil(() -> a.oo != null && !a.loading);
        return a;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void clickExpectToast(View button, int message) {
        // Resetting first means an old toast can't satisfy the check when the click shows none.
        ShadowToast.reset();
        button.performClick();
        assertEquals(str(message), ShadowToast.getTextOfLatestToast());
    }

    static List<Intent> listen(String... actions) {
        List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        // The receiver is never unregistered, so the returned list keeps collecting matching
        // broadcasts, in order of arrival, until the process ends.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        return heard;
    }

    static boolean hasData(OODetailActivity a, String date) {
        // A day counts as having data when its bundle for that datestr holds a "data" entry.
        return a.calendarView.getCalendarList().stream().anyMatch(b -> date.equals(b.getString("datestr")) && b.containsKey("data"));
    }

    static void clickDay(OODetailActivity a, String date) {
        List<Bundle> days = a.calendarView.getCalendarList();
        for (int i = 0; i < days.size(); i++) {
            // Every cell whose datestr matches is clicked.
            if (date.equals(days.get(i).getString("datestr"))) a.calendarView.performItemClick(a.calendarView, i, i);
        }
    }

    static void pickDate(LocalDate day) {
        DatePickerDialog picker = latestDialog(DatePickerDialog.class);
        // updateDate takes a zero-based month, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm handler's queued work before the caller checks the screen.
        idle();
    }

    static View menuItem(OODetailActivity a, int id) {
        // Opens the menu popup again on each call, since choosing an item closes it.
        a.findViewById(R.id.menu).performClick();
        return a.menuPopup.getContentView().findViewById(id);
    }

    @Test
    public void detailShowsPostCalendarAndRefreshes() {
        String ooid = newPost("13800000101", "电子厂", 1);
        api("/oo/order_add2.php", "ooid", ooid, "name", "李四");
        // The first of this month minus a day is the last day of the previous month.
        String lastMonth = NOW.withDayOfMonth(1).minusDays(1).toString();
        readd(ooid, "钱二", 1, lastMonth);
        OODetailActivity a = openDetail(ooid);
        idleUntil(() -> hasData(a, TODAY));
        assertEquals("电子厂", ((TextView) a.findViewById(R.id.company)).getText().toString());
        assertEquals("李四", ((TextView) a.namesGroup.getChildAt(0)).getText().toString());

        a.changeView.performClick(); // names -> photo grid
        assertEquals(View.GONE, a.namesGroup.getVisibility());
        // The grid shows one cell, for the single order shown.
        assertEquals(1, a.ordersLayout.getChildCount());

        a.arrowView.performClick();
        assertEquals(View.GONE, a.calendarLayout.getVisibility());
        a.arrowView.performClick();
        assertEquals(View.VISIBLE, a.calendarLayout.getVisibility());

        String title = a.calendarTitleView.getText().toString();
        // The calendar starts on the current month, where moving forward is disabled.
        assertFalse(a.nextMonthView.isEnabled());
        a.findViewById(R.id.last_month).performClick();
        assertNotEquals(title, a.calendarTitleView.getText().toString());
        assertTrue(a.nextMonthView.isEnabled());
        // Going back a month loads that month's days, which include last month's order.
        idleUntil(() -> hasData(a, lastMonth));
        // month lengths whatever today's day of the month (the 29th to 31st once overflowed)
        assertEquals(28, OOCalendarView.getDaysInMonth(2023, 2));
        assertEquals(30, OOCalendarView.getDaysInMonth(2024, 4));
        a.nextMonthView.performClick();
        assertEquals(title, a.calendarTitleView.getText().toString());
        assertFalse(a.nextMonthView.isEnabled());
        idleUntil(() -> hasData(a, TODAY));

        api("/oo/order_add2.php", "ooid", ooid, "name", "王五");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(a.swipeRefresh, "mListener")).onRefresh();
        // The refresh must update the order list, the grid cells and today's calendar count, num1,
        // to 2.
        idleUntil(() -> a.orders.size() == 2 && a.ordersLayout.getChildCount() == 2 && a.calendarView.getCalendarList().stream()
                .anyMatch(b -> TODAY.equals(b.getString("datestr")) && b.containsKey("data") && ((OOData) b.getSerializable("data")).getNum1() == 2));
    }

    @Test
    public void calendarDayOpensItsShiftOrders() {
        String ooid = newPost("13800000102", "食品厂", 1);
        // Yesterday, or tomorrow on the first of the month, keeps the second day inside the month
        // the calendar shows.
        String other = (NOW.getDayOfMonth() > 1 ? NOW.minusDays(1) : NOW.plusDays(1)).toString();
        api("/oo/order_add2.php", "ooid", ooid, "name", "甲");
        // That day has shifts 2 and 3 but no shift 1, so its popup hides the dawn entry.
        readd(ooid, "乙", 2, other);
        readd(ooid, "丙", 3, other);
        OODetailActivity a = openDetail(ooid);
        idleUntil(() -> hasData(a, other));

        clickDay(a, TODAY); // one shift: opened at once
        Intent list = waitForStart(a);
        assertEquals(OOOrderListActivity.class, activityClass(list));
        assertEquals(TODAY, list.getStringExtra("date"));
        assertEquals(1, list.getIntExtra("type", 0));
        assertEquals(ooid, list.getStringExtra("ooid"));

        clickDay(a, other); // several shifts: a popup of those shifts
        View popup = a.filterPopup.getContentView();
        assertTrue(a.filterPopup.isShowing());
        assertEquals(View.GONE, popup.findViewById(R.id.layout_dawn).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_day).getVisibility());
        popup.findViewById(R.id.layout_night).performClick();
        list = waitForStart(a);
        assertEquals(other, list.getStringExtra("date"));
        // Picking the night entry passes shift type 3 and its label 晚班.
        assertEquals(3, list.getIntExtra("type", 0));
        assertEquals("晚班", list.getStringExtra("typestr"));
    }

    @Test
    public void addOrderByNameConfirmsDuplicate() {
        String ooid = newPost("13800000103", "机械厂", 1);
        IndexActivity index = start(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        index.tabHost.setCurrentTab(1);
        idle();
        WorkerFragment ordersTab = (WorkerFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[1]);
        ordersTab.rootView.findViewById(R.id.layout_prev).performClick(); // the orders tab shows yesterday
        // The orders tab now shows yesterday; the add below should move it back to today.
        assertEquals(NOW.minusDays(1).toString(), AppUtils.formatDate(ordersTab.date));
        OODetailActivity a = openDetail(ooid);
        List<Intent> heard = listen("OO_ORDER_ADD");
        a.otherLayout.performClick();
        // Choosing add by name shows the name input row.
        a.popupWindow.getContentView().findViewById(R.id.layout_name).performClick();
        assertEquals(View.VISIBLE, a.nameAddLayout.getVisibility());
        // An empty name is refused with a toast.
        clickExpectToast(a.nameAddButton, R.string.please_input_name);

        a.nameEditText.setText("赵六");
        a.nameAddButton.performClick();
        idleUntil(() -> a.orders.size() == 1);
        assertEquals(str(R.string.add_oo_order_complete), ShadowToast.getTextOfLatestToast());
        // Exactly one OO_ORDER_ADD broadcast follows one add.
        assertEquals(1, heard.size());
        // OO_ORDER_ADD carries no date: the orders tab goes to today, the day the server added it on
        idleUntil(() -> ordersTab.orders.size() == 1 && ordersTab.orders.get(0).getName().equals("赵六"));
        assertEquals(TODAY, AppUtils.formatDate(ordersTab.date));

        a.nameEditText.setText("赵六"); // same name again today: the server asks, confirming forces it
        a.nameAddButton.performClick();
        idleUntil(() -> latestDialog(InputDialog.class) != null && latestDialog(InputDialog.class).isShowing());
        latestDialog(InputDialog.class).ensureView.performClick();
        idleUntil(() -> a.orders.size() == 2);
        assertEquals(2, backend.orders.values().stream().filter(o -> o.name.equals("赵六")).count());
    }

    @Test
    public void recentNamesAndSuggestionsAddOrders() {
        String ooid = newPost("13800000104", "纸箱厂", 1);
        readd(ooid, "钱七", 1, NOW.minusDays(2).toString());
        // A worker record with this ID number makes 孙 match 孙八 in the suggestions.
        api("/worker/idcard_upload.php", "idcardno", "110101199001011234", "name", "孙八");
        OODetailActivity a = openDetail(ooid);
        a.otherLayout.performClick();
        a.popupWindow.getContentView().findViewById(R.id.layout_search).performClick();
        Intent intent = waitForStart(a);
        // The search screen is told which screen opened it.
        assertEquals("OODetailActivity", intent.getStringExtra("activityName"));

        OOOrderSearchActivity search = start(OOOrderSearchActivity.class, intent);
        idleUntil(() -> search.adapter != null && search.recyclerView.getChildCount() == 1);
        search.recyclerView.getChildAt(0).performClick(); // recent name -> ORDER_RECENT_CLICK -> added by name
        // Picking a recent name closes the search screen, and the detail adds that name.
        assertTrue(search.isFinishing());
        idleUntil(() -> a.orders.size() == 1 && a.orders.get(0).getName().equals("钱七"));

        OOOrderSearchActivity suggest = start(OOOrderSearchActivity.class, intent);
        suggest.searchInput.setText("sun"); // short letters ask nothing: the recent names stay
        idle();
        // The inner adapter is still the recent names adapter, so no suggestions replaced it.
        assertTrue(suggest.adapter.adapter instanceof RecentOrderAdapter);
        suggest.searchInput.setText("孙");
        idleUntil(() -> suggest.recyclerView.getChildCount() == 1
                && "孙八".equals(((TextView) suggest.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString()));
        suggest.recyclerView.getChildAt(0).performClick(); // worker -> WORKER_SEARCH_COMPLETE -> added by ID number
        idleUntil(() -> a.orders.size() == 2);
        // Adding by ID number puts the order on today.
        assertTrue(backend.orders.values().stream().anyMatch(o -> o.idcardno.equals("110101199001011234") && o.day.equals(TODAY)));
    }

    @Test
    public void detailMenuReaddsAndDeletesPost() {
        String ooid = newPost("13800000105", "玩具厂", 2);
        OODetailActivity a = openDetail(ooid);
        menuItem(a, R.id.layout_edit).performClick();
        // The edit item opens the post editor dialog, which is dismissed before the next menu
        // item.
        assertTrue(latestDialog(OoEditDialog.class).isShowing());
        latestDialog(OoEditDialog.class).dismiss();
        menuItem(a, R.id.layout_readd).performClick();
        Intent intent = waitForStart(a);
        assertEquals(ooid, intent.getStringExtra("ooid"));

        OOOrderReaddActivity r = start(OOOrderReaddActivity.class, intent);
        idleUntil(() -> r.ooInfo != null);
        assertEquals("玩具厂", r.companyView.getText().toString());
        // The post's type 2 preselects the day radio.
        assertTrue(r.dayRadio.isChecked());
        clickExpectToast(r.nameAddButton, R.string.input_name);
        // Adding by name with no name, and re-adding with no worker picked, are each refused with
        // their own toast.
        clickExpectToast(r.readdButton, R.string.search_worker);
        String day = NOW.minusDays(3).toString();
        r.dateView.performClick();
        pickDate(NOW.minusDays(3));
        // The picked date shows on the screen right away.
        assertEquals(day, r.dateView.getText().toString());
        r.nightRadio.setChecked(true);
        // This order is added first so the screen's add of the same name on the same day and shift
        // is refused.
        readd(ooid, "吴十", 3, day);
        r.nameEdit.setText("吴十"); // already on that shift: the server's refusal is shown, the screen stays
        r.nameAddButton.performClick();
        // After the refusal the button is enabled again, so another name can be tried.
        idleUntil(() -> "吴十该班次已有订单".equals(ShadowToast.getTextOfLatestToast()) && r.nameAddButton.isEnabled());
        assertFalse(r.isFinishing());
        r.nameEdit.setText("周九");
        List<Intent> heard = listen("OO_ORDER_READD");
        r.nameAddButton.performClick();
        idleUntil(r::isFinishing);
        assertEquals(day, heard.get(0).getStringExtra("date"));
        // The broadcast carries the picked date and the night shift type 3.
        assertEquals(3, heard.get(0).getIntExtra("type", 0));
        Records.Order added = backend.orders.values().stream().filter(o -> o.name.equals("周九")).findFirst().get();
        assertEquals(day + "/3/周九", added.day + "/" + added.type + "/" + added.name);
        assertEquals(day, a.selectedDate); // the detail follows the re-added day

        List<Intent> deleted = listen("OO_DEL");
        menuItem(a, R.id.layout_del).performClick();
        // Deleting a post asks for confirmation, then closes the detail, broadcasts OO_DEL with
        // its id and removes it from the stub.
        latestDialog(InputDialog.class).ensureView.performClick();
        idleUntil(a::isFinishing);
        assertEquals(ooid, deleted.get(0).getStringExtra("ooid"));
        assertFalse(backend.oos.containsKey(ooid));
    }

    @Test
    public void editScreenAddsAndModifiesPost() {
        // Signs in without a post, so the add screen starts empty.
        token = signIn("13800000106", "公司106").prefs.getString("apptoken", "");
        OOEditActivity e = open(OOEditActivity.class);
        // Each submit stops at the first empty field, in the order company, channel, intro.
        clickExpectToast(e.optionButton, R.string.input_oo_company);
        e.companyInput.setText("五金厂");
        clickExpectToast(e.optionButton, R.string.input_channel);
        e.channelInput.setText("网招");
        clickExpectToast(e.optionButton, R.string.input_oo_intro);
        e.introInput.setText("包吃住");
        e.priceInput.setText("220");
        // The night radio gives type 3, as stored below.
        e.nightRadio.setChecked(true);
        List<Intent> heard = listen("OO_ADD", "OO_EDIT");
        e.optionButton.performClick();
        idleUntil(e::isFinishing);
        // Without an ooid the screen adds a post, so OO_ADD is heard first.
        assertEquals("OO_ADD", heard.get(0).getAction());
        Records.OO added = backend.oos.values().stream().filter(o -> o.company.equals("五金厂")).findFirst().get();
        assertEquals("五金厂/网招/包吃住/220/3", added.company + "/" + added.channel + "/" + added.intro + "/" + added.price + "/" + added.type);

        // Passing the ooid opens the same screen in edit mode, which loads the post into info.
        OOEditActivity m = open(OOEditActivity.class, "ooid", added.ooid);
        idleUntil(() -> m.info != null);
        assertEquals("五金厂", m.companyInput.getText().toString());
        assertTrue(m.nightRadio.isChecked());
        m.introInput.setText("包住");
        // The dawn radio gives type 1.
        m.dawnRadio.setChecked(true);
        m.optionButton.performClick();
        idleUntil(m::isFinishing);
        assertEquals("OO_EDIT", heard.get(1).getAction());
        // OO_EDIT carries the edited post, with its new intro.
        assertEquals("包住", ((OO) heard.get(1).getSerializableExtra("ooInfo")).getIntro());
        assertEquals(1, backend.oos.get(added.ooid).type);
    }

    @Test
    public void orderListPagesAndReloads() {
        String ooid = newPost("13800000107", "纺织厂", 2);
        // Seventeen shift-2 orders today plus one on shift 3, which this shift-2 list never shows.
        for (int i = 0; i < 17; i++) readd(ooid, "工人" + i, 2, TODAY);
        readd(ooid, "夜班工", 3, TODAY);
        OOOrderListActivity l = open(OOOrderListActivity.class, "ooid", ooid, "company", "纺织厂", "date", TODAY, "type", 2, "typestr", "中班");
        // The first page holds 15 orders.
        idleUntil(() -> l.orders.size() == 15);
        // substring(5) drops the year and its hyphen, leaving month and day between the company
        // and the shift label.
        assertEquals("纺织厂" + TODAY.substring(5) + "中班" + str(R.string.oo_order), l.titleView.getText().toString());

        // A one-element array lets the anonymous observer add to the count.
        int[] inserted = {0};
        l.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // Calls the load-more listener directly rather than scrolling.
        l.recyclerView.loadMoreListener.onLoadMore();
        idleUntil(() -> l.orders.size() == 17);
        assertEquals(2, inserted[0]); // the new page reaches the adapter the list shows

        readd(ooid, "新人", 2, TODAY); // a re-add elsewhere reloads the first page, newest first
        LocalBroadcastManager.getInstance(l).sendBroadcast(new Intent("OO_ORDER_READD"));
        // The reload shows the first 15 again, with the new order at the top.
        idleUntil(() -> l.orders.size() == 15 && l.orders.get(0).getName().equals("新人"));
    }

    @Test
    public void posterDrawsAllPostsAndSavesJpeg() {
        newPost("13800000108", "一厂", 1);
        post("二厂", 2);
        OOPhotoActivity p = open(OOPhotoActivity.class);
        idleUntil(() -> p.posterBitmap != null);
        // Both of the company's posts are drawn.
        assertEquals(2, p.ooList.size());
        // The poster bitmap is 1080 pixels wide.
        assertEquals(1080, p.posterBitmap.getWidth());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no storage: a hint, no file
        p.findViewById(R.id.layout_save).performClick();
        assertTrue(latestDialog(HintDialog.class).isShowing());
        // With storage mounted, the save succeeds and a toast confirms it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        p.findViewById(R.id.layout_save).performClick();
        assertEquals(str(R.string.save_success_to_photo), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "photo").listFiles();
        // The saved name is oo_photo_ followed by 14 digits, and the file isn't empty.
        assertTrue(saved[0].getName().matches("oo_photo_\\d{14}\\.jpg") && saved[0].length() > 0);
    }

    @Test
    public void statisticsForPickedDate() {
        String ooid = newPost("13800000109", "电池厂", 1);
        String day = NOW.minusDays(1).toString();
        readd(ooid, "甲", 1, day);
        readd(ooid, "乙", 1, day);
        OOStatActivity s = open(OOStatActivity.class);
        // The screen opens on today, which has no orders, so no company rows appear.
        idleUntil(() -> !s.loading);
        assertEquals(TODAY + str(R.string.oo_stat), s.titleView.getText().toString());
        assertEquals(0, s.companyLayout.getChildCount());

        s.findViewById(R.id.date).performClick();
        pickDate(NOW.minusDays(1));
        // The title follows the picked date at once, before the day's data loads.
        assertEquals(day + str(R.string.oo_stat), s.titleView.getText().toString());
        idleUntil(() -> s.companyLayout.getChildCount() == 1);
        // The summary counts both orders, each on the dawn shift.
        assertTrue(s.dataView.getText().toString().startsWith("共2人，早班2人"));
        View row = s.companyLayout.getChildAt(0);
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());
        row.performClick();
        // Tapping a company row opens that post's order list for the picked day.
        Intent list = waitForStart(s);
        assertEquals(OOOrderListActivity.class, activityClass(list));
        assertEquals(day, list.getStringExtra("date"));
        assertEquals(ooid, list.getStringExtra("ooid"));
    }
}
