/*
 * Checks order rows drawn by OrderAdapter, wrapped in a header and footer adapter, in three hosts:
 * a post's day list, the orders tab of IndexActivity, and a worker's history. Each test calls
 * company() first: it signs in, publishes one post and stores token and ooid, which order() and
 * list() then read. Orders and amounts are seeded straight through backend.call, and the screen is
 * opened afterwards. row() forces a layout pass so view holders exist, money() and confirm()
 * answer the amount and confirmation dialogs, and upload() answers a gallery pick with a PNG
 * written by picked().
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.oo.OOOrderListActivity;
import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.activity.worker.WorkerInfoActivity;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;

import app.dialog.InputDialog;
import app.dialog.MoneyDialog;
import app.oo.ui.OrderAdapter;
import app.oo.ui.OrderAdapter.OrderViewHolder;
import app.oo.ui.WorkerFragment;
import stub.Backend;
import stub.Records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Order rows (OrderAdapter) in OOOrderListActivity, the orders tab and WorkerInfoActivity against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class OrderRowsTest extends AppTestBase {
    /**
     * A fixed ID number for carded orders; workerInfoRows looks the worker's history up by the
     * same number.
     */
    static final String CARD = "110101199001011234";
    /**
     * Set only by company(), so each test must call it before order() or list().
     */
    String token, ooid;

    void company(String mobile) {
        // The token is read back from the signed-in preferences under "apptoken", with an empty
        // string when it is absent.
        token = signIn(mobile, "甲劳务").prefs.getString("apptoken", "");
        ooid = publishPost(token);
    }

    /**
     * An empty card selects order_add2, which adds by name only and yields a hand-added row. Any
     * other card goes through order_add with the ID number. The new order's id is taken from the
     * response map.
     */
    String order(String card, String name) {
        return (String) backend.call(card.isEmpty() ? "/oo/order_add2.php" : "/oo/order_add.php",
                params("apptoken", token, "ooid", ooid, "idcardno", card, "name", name)).get("orderid");
    }

    Records.Order stored(String orderid) {
        return backend.orders.get(orderid);
    }

    OOOrderListActivity list(int rows) {
        // The day list always opens on the test post with the company extra 电子厂 and shift 1, 早班,
        // so rows show those values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OOOrderListActivity.class).putExtra("ooid", ooid)
                .putExtra("company", "电子厂").putExtra("type", 1).putExtra("typestr", "早班");
        OOOrderListActivity a = Robolectric.buildActivity(OOOrderListActivity.class, intent).setup().get();
        // Waits for exactly rows orders, so a test fails here if seeding produced a different
        // count.
        idleUntil(() -> a.orders.size() == rows);
        return a;
    }

    /** The orders tab (tab 1 of IndexActivity) once it shows the given number of rows. */
    ActivityController<IndexActivity> indexScreen;

    WorkerFragment ordersTab(int rows) {
        // The controller is kept so payPhotoFromOrdersTab can pause and resume the screen.
        indexScreen = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = indexScreen.get();
        index.tabHost.setCurrentTab(1);
        // Switching tabs adds the fragment asynchronously, so idle() runs first; otherwise the
        // lookup by tag finds nothing.
        idle();
        WorkerFragment tab = (WorkerFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[1]);
        idleUntil(() -> tab.orders.size() == rows);
        return tab;
    }

    static OrderViewHolder row(RecyclerView rv, int pos) {
        // Pending adapter updates are applied first. The forced 1080 by 5000 measure and layout
        // then binds holders for every row these tests create. findViewHolderForAdapterPosition
        // returns null for a position that has no bound holder.
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return (OrderViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    static OrderAdapter adapter(RecyclerView rv) {
        // The list's adapter is a wrapper, and its adapter field holds the OrderAdapter that owns
        // the popups and flags checked below.
        return (OrderAdapter) ((app.dialog.HeaderFooterAdapter) rv.getAdapter()).adapter;
    }

    static int color(TextView v) {
        return v.getCurrentTextColor();
    }

    static int res(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    static TextView item(android.widget.PopupWindow popup, int id) {
        // Asserting the popup is showing first means a closed popup fails here rather than through
        // a missing view later.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    static void money(String amount, boolean paid) {
        MoneyDialog dialog = latestDialog(MoneyDialog.class);
        // The paid button is clicked before the amount is typed; when paid is false the dialog's
        // default pay state is kept.
        if (paid) dialog.paidButton.performClick();
        dialog.moneyInput.setText(amount);
        dialog.findViewById(R.id.ensure).performClick();
    }

    static void confirm(String text) {
        InputDialog dialog = latestDialog(InputDialog.class);
        // Checks the confirmation text first, so the dialog that gets confirmed is the one the
        // action should raise.
        assertEquals(text, dialog.contentInput.getText().toString());
        dialog.ensureView.performClick();
    }

    /** Row fields, colours, the hand-added flag and the fee block; failed orders get disabled buttons. */
    @Test
    public void rowShowsOrderFields() {
        company("13900000001");
        String hand = order("", "李四");
        String carded = order(CARD, "王五");
        // The carded order is set to state 3 with a profit of 150; the hand-added one is set to
        // state 4.
        backend.call("/oo/order_state.php", params("apptoken", token, "orderid", carded, "state", "3"));
        backend.call("/oo/order_profit.php", params("apptoken", token, "orderid", carded, "money", "150"));
        backend.call("/oo/order_state.php", params("apptoken", token, "orderid", hand, "state", "4"));
        RecyclerView rv = list(2).recyclerView;

        // The carded order was added later and comes first; the hand-added order is row 1.
        OrderViewHolder r = row(rv, 0);
        assertEquals("王五", r.nameView.getText().toString());
        assertEquals(res(R.color.green), color(r.nameView));
        assertEquals(View.GONE, r.flagView.getVisibility());
        assertEquals(stored(carded).timestr, r.timeView.getText().toString());
        assertEquals("早班", r.typeView.getText().toString());
        assertEquals("200", r.priceView.getText().toString());
        assertEquals("电子厂", r.companyView.getText().toString());
        assertEquals("网招", r.channelView.getText().toString());
        assertEquals("张三", r.staffView.getText().toString());
        assertEquals("成功", r.stateView.getText().toString());
        assertEquals(res(R.color.green), color(r.stateView));
        assertEquals(View.VISIBLE, r.feeLayout.getVisibility());
        // The profit is shown with one decimal, so 150 reads as 150.0.
        assertEquals("已到账150.0元", r.profitText.getText().toString());
        assertEquals(res(R.color.green), color(r.profitText));
        // A successful order keeps its account button enabled.
        assertTrue(r.accountButton.isEnabled());

        r = row(rv, 1);
        // A hand-added order gets an earth-yellow name and the 手动添加 flag, while the carded one
        // hides the flag.
        assertEquals(res(R.color.earth_yellow), color(r.nameView));
        assertEquals("手动添加", r.flagView.getText().toString());
        assertEquals("失败", r.stateView.getText().toString());
        assertEquals(res(R.color.red), color(r.stateView));
        // A failed order hides the fee block, shows 未到账 and disables both money buttons.
        assertEquals(View.GONE, r.feeLayout.getVisibility());
        assertEquals("未到账", r.profitText.getText().toString());
        assertFalse(r.accountButton.isEnabled());
        assertFalse(r.payButton.isEnabled());
    }

    /** The state popup hides the current state; a choice is posted and the row follows; a server refusal is a toast. */
    @Test
    public void stateChangeFromPopup() {
        company("13900000002");
        String id = order(CARD, "王五");
        RecyclerView rv = list(1).recyclerView;
        OrderAdapter adapter = adapter(rv);

        row(rv, 0).stateView.performClick();
        ViewGroup popup = (ViewGroup) adapter.statePopup.getContentView();
        // A new order is unhandled, so the undeal entry is hidden; the content's second child is
        // hidden along with it.
        assertEquals(View.GONE, item(adapter.statePopup, R.id.undeal).getVisibility());
        assertEquals(View.GONE, popup.getChildAt(1).getVisibility());
        item(adapter.statePopup, R.id.success).performClick();
        // The popup closes at once, before the server answers.
        assertFalse(adapter.statePopup.isShowing());
        idleUntil(() -> "成功".contentEquals(row(rv, 0).stateView.getText()));
        assertEquals(3, stored(id).state);
        assertEquals(res(R.color.green), color(row(rv, 0).stateView));
        // The adapter's progress dialog field is null again once the request has finished.
        assertNull(adapter.progressDialog);

        row(rv, 0).stateView.performClick();
        // After the change the current state is success, so success is hidden and undeal shows.
        assertEquals(View.VISIBLE, item(adapter.statePopup, R.id.undeal).getVisibility());
        assertEquals(View.GONE, item(adapter.statePopup, R.id.success).getVisibility());
        // Removing the order from the stub makes the next state change fail on the server side.
        backend.orders.remove(id);
        item(adapter.statePopup, R.id.fail).performClick();
        idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the row keeps its earlier state.
        assertEquals("成功", row(rv, 0).stateView.getText().toString());
    }

    /** Orders tab. Received amount: entered from the account menu, edited from the row's amount, refused amounts toast. */
    @Test
    public void profitEnterAndEdit() {
        company("13900000003");
        String id = order(CARD, "王五");
        RecyclerView rv = ordersTab(1).recyclerView;
        OrderAdapter adapter = adapter(rv);

        // Tapping the account button opens the adapter's more popup, whose profit entry opens the
        // amount dialog.
        row(rv, 0).accountButton.performClick();
        item(adapter.morePopup, R.id.profit).performClick();
        MoneyDialog dialog = latestDialog(MoneyDialog.class);
        assertEquals("输入已到账金额", dialog.moneyInput.getHint().toString());
        // The first entry opens empty and shows the profit hint.
        assertEquals("", dialog.moneyInput.getText().toString());
        money("150", false);
        idleUntil(() -> row(rv, 0).profitText.getText().toString().equals("已到账150.0元"));
        // The stored profit is compared as a double with a zero tolerance.
        assertEquals(150, stored(id).profit, 0);

        row(rv, 0).profitText.performClick();
        // Editing prefills the stored amount without a decimal, even though the row shows 150.0.
        assertEquals("150", latestDialog(MoneyDialog.class).moneyInput.getText().toString());
        money("-1", false);
        // A negative amount is refused with a toast, and the stored value is unchanged.
        idleUntil(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        row(rv, 0).profitText.performClick();
        // The row shows decimals as entered, so 80.5 stays 80.5.
        money("80.5", false);
        idleUntil(() -> row(rv, 0).profitText.getText().toString().equals("已到账80.5元"));
    }

    /** Pay: the menu item order, a paid pay shows green with its photo block, cancel clears it after confirming. */
    @Test
    public void payEnterAndCancel() {
        company("13900000004");
        String id = order(CARD, "王五");
        RecyclerView rv = list(1).recyclerView;
        OrderAdapter adapter = adapter(rv);

        row(rv, 0).accountButton.performClick();
        // With no pay yet, only pay is enabled; cancelling pay and entering extra pay both need an
        // existing pay.
        assertTrue(item(adapter.morePopup, R.id.pay).isEnabled());
        assertFalse(item(adapter.morePopup, R.id.pay_cancel).isEnabled());
        assertFalse(item(adapter.morePopup, R.id.expay).isEnabled());
        item(adapter.morePopup, R.id.pay).performClick();
        // Only the pay dialog shows the paid and unpaid choice.
        assertEquals(View.VISIBLE, latestDialog(MoneyDialog.class).payTypeGroup.getVisibility());
        money("200", true);
        idleUntil(() -> row(rv, 0).payText.getText().toString().equals("打款200元(已付) 张三"));
        // Clicking the paid button stores pay type 1.
        assertEquals(1, stored(id).paytype);
        OrderViewHolder r = row(rv, 0);
        assertEquals(res(R.color.green), color(r.payText));
        // A paid amount can't be edited from the row, so its text has no click listener.
        assertFalse(r.payText.hasOnClickListeners());
        // The one child is the upload tile, and each uploaded photo adds a child.
        assertEquals(1, r.payPhotoLayout.getChildCount());

        r.accountButton.performClick();
        // Once a pay exists, pay is disabled and extra pay becomes available.
        assertFalse(item(adapter.morePopup, R.id.pay).isEnabled());
        assertTrue(item(adapter.morePopup, R.id.expay).isEnabled());
        item(adapter.morePopup, R.id.pay_cancel).performClick();
        confirm("确定取消该订单的结算吗？");
        // Cancelling clears the pay: the fee block hides, the stored amount returns to 0 and the
        // photo tiles go.
        idleUntil(() -> row(rv, 0).feeLayout.getVisibility() == View.GONE);
        assertEquals(0, stored(id).paynum, 0);
        assertEquals(0, row(rv, 0).payPhotoLayout.getChildCount());
    }

    /** Orders tab. Extra pay: entered unpaid, edited from its text, cancelled after confirming. */
    @Test
    public void expayEnterAndCancel() {
        company("13900000005");
        String id = order(CARD, "王五");
        // A paid pay of 200 with type 1 is seeded so the extra pay entry is enabled.
        backend.call("/oo/order_pay.php", params("apptoken", token, "orderid", id, "money", "200", "type", "1"));
        RecyclerView rv = ordersTab(1).recyclerView;
        OrderAdapter adapter = adapter(rv);

        row(rv, 0).accountButton.performClick();
        item(adapter.morePopup, R.id.expay).performClick();
        assertEquals("输入外快金额", latestDialog(MoneyDialog.class).moneyInput.getHint().toString());
        money("50", false);
        // An unpaid extra pay shows as 未付 in red.
        idleUntil(() -> row(rv, 0).expayText.getText().toString().equals("另付50元(未付) 张三"));
        OrderViewHolder r = row(rv, 0);
        assertEquals(res(R.color.red), color(r.expayText));
        // Unlike a paid amount, an unpaid extra pay opens its dialog from the row, prefilled with
        // 50.
        r.expayText.performClick();
        assertEquals("50", latestDialog(MoneyDialog.class).moneyInput.getText().toString());
        money("60", false);
        idleUntil(() -> stored(id).expaynum == 60);

        row(rv, 0).accountButton.performClick();
        // While an extra pay exists, the pay itself can't be cancelled.
        assertFalse(item(adapter.morePopup, R.id.pay_cancel).isEnabled());
        item(adapter.morePopup, R.id.expay_cancel).performClick();
        confirm("确定取消该订单的外快吗？");
        idleUntil(() -> row(rv, 0).expayText.getVisibility() == View.GONE);
        // Cancelling the extra pay leaves the pay of 200 untouched.
        assertEquals(200, stored(id).paynum, 0);
    }

    /** An amount entered by another staff member can't be changed here; an own unpaid amount can. */
    @Test
    public void amountsOfAnotherStaffAreRefused() {
        company("13900000006");
        String other = order(CARD, "王五"), own = order("110101199001015678", "赵六");
        // A second account joins the company with this invite code and is approved by the first.
        // Its amounts then belong to a different staff member from the signed-in one.
        String code = (String) backend.call("/rijie/invitecode.php", params("apptoken", token)).get("invitecode");
        Map<String, Object> login = register("13900000016", "123456");
        String token2 = (String) login.get("apptoken");
        backend.call("/rijie/staff_add.php", params("apptoken", token2, "invitecode", code));
        backend.call("/rijie/staff_agree.php", params("apptoken", token, "staffid", (String) login.get("staffid")));
        // The second account enters a pay and an extra pay on the first order; the signed-in
        // account enters its own unpaid pay of 90 on the second.
        backend.call("/oo/order_pay.php", params("apptoken", token2, "orderid", other, "money", "80", "type", "0"));
        backend.call("/oo/order_expay.php", params("apptoken", token2, "orderid", other, "money", "20", "type", "0"));
        backend.call("/oo/order_pay.php", params("apptoken", token, "orderid", own, "money", "90", "type", "0"));
        // The second order was added later and is row 0; the one with the other staff member's
        // amounts is row 1.
        RecyclerView rv = list(2).recyclerView;

        // The toast record is reset before each click, so each check sees only that click's toast.
        ShadowToast.reset();
        row(rv, 1).payText.performClick();
        assertEquals("该款项已由其他人录入，您不能修改", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(rv, 1).expayText.performClick();
        assertEquals("该款项已由其他人录入，您不能修改", ShadowToast.getTextOfLatestToast());
        // Both refusals open no amount dialog.
        assertNull(latestDialog(MoneyDialog.class));

        row(rv, 0).payText.performClick();
        // The signed-in account's own unpaid pay opens its dialog prefilled with 90.
        assertEquals("90", latestDialog(MoneyDialog.class).moneyInput.getText().toString());
        money("95", false);
        idleUntil(() -> row(rv, 0).payText.getText().toString().startsWith("打款95元"));
    }

    /** Orders tab batch mode: no selection toasts, hand-added rows can't be picked, profit and pay go to the picked rows. */
    @Test
    public void batchProfitAndPay() {
        company("13900000007");
        String a = order(CARD, "王五"), b = order("110101199001015678", "赵六");
        // The third order is hand-added and newest, so rows run hand-added, b, a.
        order("", "李四");
        WorkerFragment tab = ordersTab(3);
        RecyclerView rv = tab.recyclerView;

        tab.multiLayout.performClick();
        assertEquals(View.VISIBLE, tab.multiEditLayout.getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0).checkBox.getVisibility());
        // In batch mode every row shows a checkbox, but the hand-added row's checkbox is disabled.
        assertFalse(row(rv, 0).checkBox.isEnabled());
        tab.rootView.findViewById(R.id.layout_multi_profit).performClick();
        // Batch profit with nothing picked only toasts and opens no dialog.
        assertEquals("没有选择任何订单", ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog(MoneyDialog.class));

        row(rv, 1).checkBox.performClick();
        row(rv, 2).checkBox.performClick();
        tab.rootView.findViewById(R.id.layout_multi_profit).performClick();
        money("100", false);
        // The batch amount goes to both picked rows, and batch mode ends once it is saved.
        idleUntil(() -> !adapter(rv).multiSelect && row(rv, 1).profitText.getText().toString().equals("已到账100.0元"));
        assertEquals(100, stored(a).profit, 0);
        assertEquals(View.GONE, tab.multiEditLayout.getVisibility());

        tab.multiLayout.performClick();
        row(rv, 2).checkBox.performClick();
        tab.rootView.findViewById(R.id.layout_multi_pay).performClick();
        money("60", false);
        idleUntil(() -> row(rv, 2).payText.getText().toString().startsWith("打款60元"));
        // The second batch picks only row 2, order a, so order b's pay stays 0.
        assertEquals(0, stored(b).paynum, 0);
    }

    static Intent picked() {
        try {
            // A 40 by 30 PNG is written to the cache directory, and its file Uri is returned as
            // the picker's result data.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new Intent().setData(Uri.fromFile(file));
        } catch (Exception e) {
            // Any I/O failure becomes an AssertionError, so the test fails instead of passing a
            // missing file on.
            throw new AssertionError(e);
        }
    }

    static void upload(Activity host, ViewGroup photos) {
        // The last child of a photo block is the upload tile; thumbnails come before it.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        // The next started activity must be the gallery pick, and its result is delivered back to
        // the host as RESULT_OK with the PNG.
        Intent pick = waitForStart(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, picked());
    }

    /** "+" uploads a profit photo; a thumbnail opens the pager ("i/n"), whose menu deletes a photo after confirming. */
    @Test
    public void photoUploadViewAndDelete() {
        company("13900000008");
        String id = order(CARD, "王五");
        // A profit is entered first so the row shows its profit photo block.
        backend.call("/oo/order_profit.php", params("apptoken", token, "orderid", id, "money", "150"));
        OOOrderListActivity list = list(1);
        RecyclerView rv = list.recyclerView;

        upload(list, row(rv, 0).profitPhotoLayout);
        // Each upload adds one thumbnail before the tile: two children after the first upload,
        // three after the second.
        idleUntil(() -> row(rv, 0).profitPhotoLayout.getChildCount() == 2);
        upload(list, row(rv, 0).profitPhotoLayout);
        idleUntil(() -> row(rv, 0).profitPhotoLayout.getChildCount() == 3);
        assertEquals(2, stored(id).profitPhotoList.size());

        // Child 1 is the second thumbnail, so the pager opens on page 2 of 2.
        row(rv, 0).profitPhotoLayout.getChildAt(1).performClick();
        Intent open = waitForStart(list);
        assertEquals(PhotosActivity.class, activityClass(open));
        assertEquals("profit", open.getStringExtra("type"));
        android.os.Parcel parcel = android.os.Parcel.obtain(); // extras cross a process as copies
        open.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The counter is one-based: the current page, a slash, then the number of photos.
        assertEquals("2/2", photos.pageCounter.getText().toString());
        photos.photoPager.setCurrentItem(0);
        assertEquals("1/2", photos.pageCounter.getText().toString());
        photos.menuButton.performClick();
        photos.popupWindow.getContentView().findViewById(R.id.layout_del).performClick();
        confirm("确定删除这张收款截图吗？");
        idleUntil(() -> photos.photos.size() == 1);
        assertEquals("1/1", photos.pageCounter.getText().toString());
        // The stub drops the photo, and the row's block loses one thumbnail through the broadcast
        // that follows the delete.
        assertEquals(1, stored(id).profitPhotoList.size());
        idleUntil(() -> row(rv, 0).profitPhotoLayout.getChildCount() == 2);
    }

    /** Short ids (orders 1 and 12, photos 1, 5 and 15) are matched whole when photos are added and deleted. */
    @Test
    public void photoIdsMatchWhole() throws ReflectiveOperationException {
        company("13900000011");
        Field seq = Backend.class.getDeclaredField("seq"); // the stub's id counter
        seq.setAccessible(true);
        // The counter is saved here and restored once the uploads are done, so later ids come out
        // as usual.
        int saved = seq.getInt(backend);
        // A counter of 0 gives id 1 and a counter of 11 gives id 12, so the stub increments before
        // it uses the value.
        seq.setInt(backend, 0);
        String one = order("", "王一");
        seq.setInt(backend, 11);
        String twelve = order("", "王二");
        assertEquals("1/12", one + "/" + twelve);
        // Order 12 gets a paid pay and a profit, so both of its photo blocks show.
        backend.call("/oo/order_pay.php", params("apptoken", token, "orderid", twelve, "money", "200", "type", "1"));
        backend.call("/oo/order_profit.php", params("apptoken", token, "orderid", twelve, "money", "150"));
        OOOrderListActivity list = list(2);
        RecyclerView rv = list.recyclerView;
        // Row order isn't assumed; p is the row holding order 12 and 1 - p the row holding order
        // 1.
        int p = list.orders.get(0).getOrderid().equals(twelve) ? 0 : 1;
        Order o12 = list.orders.get(p), o1 = list.orders.get(1 - p);

        // Counters 4 and 14 give pay photo ids 5 and 15: each shares a digit with order 1 or with
        // the photo id 1 used below.
        int[] photoIds = {4, 14};
        for (int i = 0; i < photoIds.length; i++) {
            seq.setInt(backend, photoIds[i]);
            upload(list, row(rv, p).payPhotoLayout);
            // n is a per-pass copy, so the lambda sees that pass's expected count of thumbnails
            // plus the tile.
            int n = i + 2;
            idleUntil(() -> row(rv, p).payPhotoLayout.getChildCount() == n);
        }
        // Counter 0 gives the profit photo id 1, the same text as order 1's id and the first digit
        // of photo 15.
        seq.setInt(backend, 0);
        upload(list, row(rv, p).profitPhotoLayout);
        idleUntil(() -> row(rv, p).profitPhotoLayout.getChildCount() == 2);
        seq.setInt(backend, saved);
        // o12 and o1 are the screen's own Order objects, so these checks read what the screen
        // updated in place.
        assertEquals("5,15/1", o12.getPayphotoids() + "/" + o12.getProfitphotoids());
        assertEquals("/", o1.getPayphotoids() + "/" + o1.getProfitphotoids()); // order 1 got none of order 12's photos
        assertEquals(0, o1.getPayPhotoList().size() + o1.getProfitPhotoList().size());
        Photo copy = new Photo();
        copy.setPhotoid("15");
        // A Photo carrying only the id 15 is found in a HashSet built from the list, so photos are
        // matched by id.
        assertTrue(new HashSet<Object>(o12.getPayPhotoList()).contains(copy));

        // Deleting profit photo 1 leaves the pay ids 5 and 15 untouched.
        deleted(twelve, "profit", 1);
        assertEquals("5,15/", o12.getPayphotoids() + "/" + o12.getProfitphotoids());
        assertEquals(0, o12.getProfitPhotoList().size());
        deleted(twelve, "pay", 5);
        // Deleting pay photo 5 leaves exactly 15, not a trimmed or split remnant.
        assertEquals("15", o12.getPayphotoids());
        assertEquals(1, o12.getPayPhotoList().size());
    }

    /** Deletes the photo on the stub and sends what PhotosActivity sends after it. */
    void deleted(String orderid, String type, int photoid) {
        // The stub takes the photo id as a string, while the broadcast below carries it as an int
        // extra.
        backend.call("/oo/order_photo_del.php", params("apptoken", token, "orderid", orderid, "type", type, "photoid", "" + photoid));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("OO_ORDER_PHOTO_DEL").putExtra("orderid", orderid).putExtra("phototype", type).putExtra("photoid", photoid));
        // Runs the receivers so the screen has updated its orders before the caller checks them.
        idle();
    }

    /** Orders tab: "+" on a paid pay uploads a pay photo through the tab's own picker. */
    @Test
    public void payPhotoFromOrdersTab() {
        company("13900000009");
        String id = order(CARD, "王五");
        // A paid pay is needed for the pay photo block to appear.
        backend.call("/oo/order_pay.php", params("apptoken", token, "orderid", id, "money", "200", "type", "1"));
        WorkerFragment tab = ordersTab(1);
        indexScreen.pause().resume(); // as when coming back from the picker: the tab still hears "+"

        // The pick is started from the tab's activity, and the result is delivered there.
        upload(tab.getActivity(), row(tab.recyclerView, 0).payPhotoLayout);
        idleUntil(() -> row(tab.recyclerView, 0).payPhotoLayout.getChildCount() == 2);
        assertEquals(1, stored(id).payPhotoList.size());
    }

    /** A worker's order history: money stays read-only, the state popup and photo upload work. */
    @Test
    public void workerInfoRows() {
        company("13900000010");
        String id = order(CARD, "王五");
        backend.call("/oo/order_profit.php", params("apptoken", token, "orderid", id, "money", "150"));
        // The worker's history is found by the ID number the order was made with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerInfoActivity.class).putExtra("idcardno", CARD);
        WorkerInfoActivity info = Robolectric.buildActivity(WorkerInfoActivity.class, intent).setup().get();
        idleUntil(() -> info.orders.size() == 1);
        RecyclerView rv = info.recyclerView;

        // On this screen the single order sits at adapter position 1, not 0.
        OrderViewHolder r = row(rv, 1);
        // Money is read-only here: the account button is disabled, and tapping the profit opens no
        // dialog.
        assertFalse(r.accountButton.isEnabled());
        r.profitText.performClick();
        assertNull(latestDialog(MoneyDialog.class));

        r.stateView.performClick();
        // State changes still work from this screen.
        item(adapter(rv).statePopup, R.id.fail).performClick();
        idleUntil(() -> "失败".contentEquals(row(rv, 1).stateView.getText()));

        upload(info, row(rv, 1).profitPhotoLayout);
        idleUntil(() -> row(rv, 1).profitPhotoLayout.getChildCount() == 2);
    }
}
