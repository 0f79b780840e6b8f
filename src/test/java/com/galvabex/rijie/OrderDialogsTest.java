/*
 * Drives the order sheet, the order editor and the post editor dialogs from the screens that open
 * them, then checks the stub back end's records, the local broadcasts and the screens' own lists.
 * Each test signs in a new company through newPost, seeds posts and orders with api and readd, and
 * opens screens with the statically imported PostScreensTest helpers. Waits on asynchronous work
 * go through idleUntil. Screens opened through start are kept in PostScreensTest's static list, so
 * they can be torn down after each test.
 */
package com.galvabex.rijie;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.oo.OOOrderListActivity;
import com.galvabex.rijie.model.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.dialog.InputDialog;
import app.dialog.OoEditDialog;
import app.dialog.OrderEditDialog;
import app.dialog.SelectDialog;
import app.dialog.WorkerOrderDialog;
import app.oo.ui.OOListFragment;
import stub.Records;

import static com.galvabex.rijie.PostScreensTest.*;
import static org.junit.Assert.*;

/** The order and post dialogs: an order's sheet (move, delete), the order editor and the post editor. */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogsTest extends AppTestBase {

    @After
    public void closeScreens() {
        // A throwaway PostScreensTest instance is enough because the list of opened screens is
        // static and shared. Without this step, this test's activities would stay alive and keep
        // receiving broadcasts.
        new PostScreensTest().closeScreens();
    }

    /**
     * Takes the dialog most recently shown of that type and fails unless it is still on screen, so
     * the clicks that follow reach a live sheet.
     */
    static WorkerOrderDialog sheet() {
        WorkerOrderDialog d = latestDialog(WorkerOrderDialog.class);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void orderSheetMovesAndDeletesOrders() {
        // Two posts under one company: the second is the only other post, so it is the single move
        // target. Two orders are then added to the first post by name only.
        String ooid = newPost("13800000201", "鞋厂", 1);
        String other = post("帽厂", 1);
        api("/oo/order_add2.php", "ooid", ooid, "name", "张一");
        api("/oo/order_add2.php", "ooid", ooid, "name", "张二");
        OODetailActivity a = openDetail(ooid);
        // Registered before any click so both broadcasts are recorded in order: the move lands at
        // index 0 and the delete at index 1.
        List<Intent> heard = listen("OO_ORDER_MOVE", "OO_ORDER_DEL");

        Order moved = a.orders.get(0);
        a.namesGroup.getChildAt(0).performClick(); // name tag -> order sheet
        WorkerOrderDialog d = sheet();
        assertEquals(moved.getName(), d.titleView.getText().toString());
        // These messages go straight to the sheet's handler without a network call, and idle()
        // drains them before the picker check.
        d.handler.obtainMessage(1, "").sendToTarget(); // an empty or broken post list shows no picker
        d.handler.obtainMessage(1, "<html>").sendToTarget();
        idle();
        assertNull(latestDialog(SelectDialog.class));
        d.itemLayout.getChildAt(1).performClick(); // 转移订单: the other posts to pick from
        idleUntil(() -> latestDialog(SelectDialog.class) != null);
        SelectDialog select = latestDialog(SelectDialog.class);
        // The current post is left out of the choices, so only the second post is offered.
        assertArrayEquals(new String[]{"帽厂"}, select.items);
        ((ViewGroup) select.findViewById(R.id.layout_item)).getChildAt(0).performClick();
        // The moved order leaves this post's detail list, so the count drops from 2 to 1, and the
        // stub's record now points at the other post.
        idleUntil(() -> a.orders.size() == 1);
        assertEquals(other, backend.orders.get(moved.getOrderid()).ooid);

        Order deleted = a.orders.get(0);
        // Switches to the photo grid, so the remaining order is reached through its photo cell
        // rather than a name tag.
        a.changeView.performClick();
        a.ordersLayout.getChildAt(0).performClick(); // photo cell -> order sheet
        sheet().itemLayout.getChildAt(2).performClick(); // 取消订单, confirmed
        // Cancelling asks for confirmation, and nothing is deleted until ensureView is clicked.
        latestDialog(InputDialog.class).ensureView.performClick();
        idleUntil(() -> a.orders.isEmpty());
        // Index 1 because index 0 holds the OO_ORDER_MOVE broadcast from the move above.
        assertEquals("OO_ORDER_DEL", heard.get(1).getAction());
        assertEquals(deleted.getOrderid(), heard.get(1).getStringExtra("orderid"));
        assertFalse(backend.orders.containsKey(deleted.getOrderid()));

        a.nameEditText.setText("张三"); // the next order after the empty state shows in the names list
        a.nameAddButton.performClick();
        idleUntil(() -> a.orders.size() == 1);
        assertEquals(View.VISIBLE, a.namesGroup.getVisibility());
        // Once the list is no longer empty, the toggle again shows the ico_txt label that goes
        // with the names view.
        assertEquals(str(R.string.ico_txt), a.changeView.getText().toString());
    }

    @Test
    public void orderEditorUpdatesTheDayList() {
        String ooid = newPost("13800000202", "塑料厂", 1);
        // Both orders are re-added on today's first shift at the fixed price of 150 that readd
        // sends.
        readd(ooid, "王甲", 1, TODAY);
        String edited = readd(ooid, "王乙", 1, TODAY);
        OOOrderListActivity l = open(OOOrderListActivity.class, "ooid", ooid, "company", "塑料厂", "date", TODAY, "type", 1, "typestr", "早班");
        idleUntil(() -> l.recyclerView.getChildCount() == 2);
        List<Intent> heard = listen("OO_ORDER_EDIT");
        // Newest first: the order added second, 王乙, is row 0 and is the one edited below.
        assertEquals("王乙", ((TextView) l.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString());

        l.recyclerView.getChildAt(0).performClick();
        sheet().itemLayout.getChildAt(0).performClick(); // 修改订单
        OrderEditDialog e = latestDialog(OrderEditDialog.class);
        idleUntil(() -> e.order != null);
        // Price and date are prefilled from the loaded order, so the dialog waits until e.order is
        // set.
        assertEquals("150/" + TODAY, e.priceInput.getText() + "/" + e.dateView.getText());
        // Shift type 1 maps to the dawn button.
        assertTrue(e.dawnButton.isChecked());
        e.channelInput.setText("");
        // An empty channel stops the submit with a toast, and nothing is sent.
        clickExpectToast(e.submitView, R.string.input_channel);
        e.channelInput.setText("网招");
        e.priceInput.setText("180");
        e.nightButton.setChecked(true);
        e.submitView.performClick();
        idleUntil(() -> heard.size() == 1);
        // Checking the night button gives shift type 3 in the broadcast order.
        assertEquals(3, ((Order) heard.get(0).getSerializableExtra("orderInfo")).getType());
        idleUntil(() -> l.orders.get(0).getType() == 3 && "180".equals(l.orders.get(0).getPrice())); // row replaced
        // The edit replaces the row in place, so the list still has both orders.
        assertEquals(2, l.orders.size());

        l.recyclerView.getChildAt(0).performClick(); // moved to another day: it leaves this day's list
        sheet().itemLayout.getChildAt(0).performClick();
        OrderEditDialog e2 = latestDialog(OrderEditDialog.class);
        idleUntil(() -> e2.order != null);
        e2.dateView.performClick();
        pickDate(NOW.minusDays(1));
        e2.submitView.performClick();
        idleUntil(() -> l.orders.size() == 1);
        Records.Order saved = backend.orders.get(edited);
        // The stub keeps the result of both edits: type 3, price 180 and channel 网招 from the first
        // pass, and the day from the second.
        assertEquals(NOW.minusDays(1) + "/3/180/网招", saved.day + "/" + saved.type + "/" + saved.price + "/" + saved.channel);
    }

    @Test
    public void postEditorFromLongPressInPostList() {
        String ooid = newPost("13800000203", "砖厂", 2);
        IndexActivity index = start(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        // The posts tab is found by its tab title, tab 0.
        OOListFragment list = (OOListFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[0]);
        idleUntil(() -> list.recyclerView.getChildCount() == 1);
        list.recyclerView.getChildAt(0).performLongClick();
        OoEditDialog d = latestDialog(OoEditDialog.class);
        // The dialog fills its inputs only after its post has loaded.
        idleUntil(() -> d.oo != null);
        assertEquals("砖厂", d.companyEdit.getText().toString());
        // Type 2 selects the day button; recruiting and not recommended are the states this
        // freshly made post shows.
        assertTrue(d.dayButton.isChecked() && d.recruitButton.isChecked() && d.notRecommendButton.isChecked());

        d.companyEdit.setText("");
        // An empty company name is refused with a toast before anything is sent.
        clickExpectToast(d.editButton, R.string.input_company);
        d.companyEdit.setText("砖瓦厂");
        d.recommendButton.setChecked(true);
        d.stopButton.setChecked(true);
        List<Intent> heard = listen("OO_EDIT");
        d.editButton.performClick();
        idleUntil(() -> heard.size() == 1 && !d.isShowing());
        Records.OO saved = backend.oos.get(ooid);
        // The type stays 2, and recommend and stop both become 1 from the two buttons checked
        // above.
        assertEquals("砖瓦厂/2/1/1", saved.company + "/" + saved.type + "/" + saved.recommend + "/" + saved.stop);
        idleUntil(() -> "砖瓦厂".equals(list.ooList.get(0).getCompany())); // the list follows OO_EDIT
    }
}
