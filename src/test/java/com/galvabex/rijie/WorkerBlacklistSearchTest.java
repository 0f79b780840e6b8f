/*
 * Robolectric tests drive the worker info, blacklist, global search and worker search screens
 * against the stub back end. Each test first calls company() to sign in a fresh account and
 * publish a post, then seeds data straight through backend.call. It builds an activity and waits
 * with idleUntil for the asynchronous replies before checking views, fields, toasts and the
 * records the stub keeps. The token and ooid fields are per-test state set by company(), while
 * backend is shared and is read back through black() to confirm what each screen sent.
 */
package com.galvabex.rijie;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.search.SearchActivity;
import com.galvabex.rijie.activity.search.SearchMoreActivity;
import com.galvabex.rijie.activity.search.WorkerSearchActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;
import com.galvabex.rijie.activity.worker.WorkerInfoActivity;
import com.galvabex.rijie.model.SearchResultType;
import com.galvabex.rijie.model.Worker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.activity.worker.BlacklistFragment;
import app.activity.worker.BlacklistHistoryFragment;
import app.dialog.BlackInfoDialog;
import app.dialog.BlacklistDialog;
import app.dialog.InputDialog;
import app.dialog.TabPagerAdapter;
import stub.Records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Worker info, the blacklist screen, global search and worker search against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class WorkerBlacklistSearchTest extends AppTestBase {
    /**
     * CARD is used as a valid 18-character number and CARD15 as a 15-character one that the
     * blacklist form accepts, since the dialog closes on it.
     */
    static final String CARD = "110101199001011237", CARD15 = "110101900101123";
    /**
     * Both stay null until company() runs, and order() needs both, so every test calls company()
     * first.
     */
    String token, ooid;

    /**
     * Each test passes its own mobile number, so every test signs in as a separate account, and
     * the post it publishes is the one order() adds orders to.
     */
    void company(String mobile) {
        token = signIn(mobile, "甲劳务").prefs.getString("apptoken", "");
        ooid = publishPost(token);
    }

    void order(String card, String name) {
        // The same card may be ordered repeatedly; the first test adds sixteen orders for CARD and
        // later sees all sixteen.
        backend.call("/oo/order_add.php", params("apptoken", token, "ooid", ooid, "idcardno", card, "name", name, "force", "1"));
    }

    /**
     * setup() takes the activity through create, start and resume, so its first requests are
     * already queued on return; callers still have to idleUntil the replies land.
     */
    static WorkerInfoActivity info(String card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerInfoActivity.class).putExtra("idcardno", card);
        return Robolectric.buildActivity(WorkerInfoActivity.class, intent).setup().get();
    }

    static View row(RecyclerView rv, int pos) {
        // idle() first lets pending adapter updates post; the measure and layout at a fixed
        // 1080x5000 then bind view holders, without which findViewHolderForAdapterPosition has
        // nothing to return. The 5000 height leaves room for row 5 in the search test.
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Records.Black black(String card) {
        // Returns null when the stub holds no blacklist record for the card, which is how a lift
        // is confirmed.
        return backend.blacks.stream().filter(b -> b.idcardno.equals(card)).findFirst().orElse(null);
    }

    static boolean listed(BlacklistFragment page, String card) {
        // Matches on getRealidcardno(), and card.equals keeps a row with a null number from
        // throwing.
        return page.blacklist.stream().anyMatch(b -> card.equals(b.getRealidcardno()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Blacklist the shown worker with a reason, then lift it; the header and the worker's order rows follow. */
    static void blacklistAndLift(WorkerInfoActivity info) {
        info.headerView.findViewById(R.id.black_add).performClick();
        InputDialog dialog = latestDialog(InputDialog.class);
        dialog.ensureView.performClick(); // no reason typed: asked for one, nothing sent
        assertEquals(info.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
        dialog.contentInput.setText("旷工");
        dialog.ensureView.performClick();
        // The reason row only becomes visible once the set reply is handled, so this wait also
        // orders the stub check after it.
        idleUntil(() -> info.reasonLayout.getVisibility() == View.VISIBLE);
        assertEquals("旷工", info.reasonView.getText().toString());
        assertEquals("旷工", black(info.idCardNo).reason);
        // Setting the blacklist marks every order already loaded, not just the header.
        assertTrue(info.orders.stream().allMatch(o -> o.isBlacklist()));

        info.headerView.findViewById(R.id.black_cancel).performClick();
        // Lifting hides the reason row again, removes the stub record and clears the flag on every
        // loaded order.
        idleUntil(() -> info.reasonLayout.getVisibility() == View.GONE);
        assertNull(black(info.idCardNo));
        assertTrue(info.orders.stream().noneMatch(o -> o.isBlacklist()));
    }

    /** Worker info: header from info.php (a worker only seen on orders), orders paged 15 at a time, blacklist set/lift. */
    @Test
    public void workerInfoShowsWorkerOrdersAndBlacklist() {
        company("13700000001");
        // Sixteen orders against one page of 15, so the first load stops one short and the
        // load-more call must fetch exactly the last one.
        for (int i = 0; i < 16; i++) order(CARD, "王五");
        WorkerInfoActivity info = info(CARD);
        idleUntil(() -> info.orders.size() == 15 && info.worker != null);
        assertEquals("王五", text(info.headerView, R.id.name));
        // Orders carry only a name and card, so a worker known only from orders has no gender, and
        // the header shows the placeholder text.
        assertEquals("未知", text(info.headerView, R.id.gender));
        assertEquals(CARD, text(info.headerView, R.id.idcardno));

        info.recyclerView.loadMoreListener.onLoadMore();
        idleUntil(() -> info.orders.size() == 16);
        blacklistAndLift(info);

        // A card with no orders and no card record gets the not-found toast and leaves worker
        // null.
        WorkerInfoActivity unknown = info("110101199001011288");
        idleUntil(() -> "未找到该工人".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(unknown.worker);
    }

    /** A worker with no orders here (card read only): the header and its blacklist buttons stay shown, not the empty view. */
    @Test
    public void workerWithoutOrdersCanStillBeBlacklisted() {
        company("13700000002");
        // Gender code 2 here comes out as the female label checked below.
        backend.call("/worker/idcard_upload.php", params("apptoken", token, "idcardno", "110101199001011245", "name", "李娜", "gender", "2", "nation", "汉"));
        WorkerInfoActivity info = info("110101199001011245");
        idleUntil(() -> info.worker != null && !info.loading);
        assertEquals("女", text(info.headerView, R.id.gender));
        // With no orders the list keeps full alpha and the header stays shown, rather than
        // switching to the empty view.
        assertEquals(1f, info.recyclerView.getAlpha(), 0f);
        assertTrue(info.headerView.isShown());
        blacklistAndLift(info);

        // The session ends on the server: it refuses a lift and a set, and each screen keeps its state.
        backend.call("/worker/black_set.php", params("apptoken", token, "idcardno", info.idCardNo, "reason", "旷工"));
        WorkerInfoActivity listed = info(info.idCardNo);
        idleUntil(() -> listed.isBlacklist);
        // Dropping the token makes the stub refuse every later call from this account.
        backend.tokens.remove(token);
        listed.headerView.findViewById(R.id.black_cancel).performClick();
        // The refusal is answered with an AlertDialog, and neither screen changes its flag or
        // reason row.
        idleUntil(() -> latestDialog(AlertDialog.class) != null); // the kick-out, shown after the reply
        assertTrue(listed.isBlacklist);
        assertEquals(View.VISIBLE, listed.reasonLayout.getVisibility());
        // The first screen still shows the lifted state from blacklistAndLift, so this set attempt
        // is refused and it stays unlisted.
        info.headerView.findViewById(R.id.black_add).performClick();
        InputDialog dialog = latestDialog(InputDialog.class);
        dialog.contentInput.setText("迟到");
        dialog.ensureView.performClick();
        idleUntil(() -> latestDialog(AlertDialog.class) != null);
        assertFalse(info.isBlacklist);
        assertEquals(View.GONE, info.reasonLayout.getVisibility());
    }

    /** Blacklist screen: two tabs over the pages it builds, add through the form, a row's records in BlackInfoDialog. */
    @Test
    public void blacklistScreenAddsAndShowsRecords() {
        company("13700000003");
        // This record is made by the signed-in company, so it is expected in both the full list
        // and the history page.
        backend.call("/worker/black_set.php", params("apptoken", token, "idcardno", "110101199001011253", "name", "王五", "reason", "旷工"));
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_items);
        assertEquals(2, tabs.getTabCount());
        assertEquals("拉黑记录", tabs.getTabAt(1).getText().toString());
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager_items)).getAdapter();
        // The history page is a BlacklistFragment subclass, so listed() and the blacklist field
        // work on both pages.
        BlacklistFragment all = (BlacklistFragment) pages.getItem(0), mine = (BlacklistFragment) pages.getItem(1);
        assertTrue(mine instanceof BlacklistHistoryFragment);
        idleUntil(() -> listed(all, "110101199001011253") && mine.blacklist.size() == 1);

        activity.findViewById(R.id.layout_add).performClick();
        BlacklistDialog dialog = latestDialog(BlacklistDialog.class);
        dialog.nameInput.setText("赵六");
        dialog.idCardInput.setText(CARD15);
        dialog.reasonInput.setText("偷窃");
        dialog.findViewById(R.id.ensure).performClick();
        // The dialog closes as soon as the input passes, before the reply arrives.
        assertFalse(dialog.isShowing());
        idleUntil(() -> listed(all, CARD15) && mine.blacklist.size() == 2);
        assertEquals("赵六", black(CARD15).name);

        // Row 1 holds the seeded card, because the record added just now comes first; its records
        // show the seeded reason.
        row(mine.recyclerView, 1).performClick();
        BlackInfoDialog records = latestDialog(BlackInfoDialog.class);
        idleUntil(() -> records.blackLayout.getChildCount() == 1);
        assertEquals("旷工", text(records.blackLayout.getChildAt(0), R.id.reason));
    }

    /** BlacklistEnsureListener: each refusal with its toast and the dialog left open; valid 18- and 15-character numbers pass. */
    @Test
    public void blacklistFormRefusesBadInput() {
        company("13700000004");
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        activity.findViewById(R.id.layout_add).performClick();
        BlacklistDialog dialog = latestDialog(BlacklistDialog.class);
        View ensure = dialog.findViewById(R.id.ensure);
        // Each case gives the name, the card and the expected toast. The reason stays empty
        // throughout, so the checks run in order (name, empty card, card validity, reason), and a
        // valid card stops at the reason prompt.
        String[][] cases = {
                {"", CARD, "请输入姓名"},
                {"王五", "", "请输入身份证号"},
                {"王五", "1101011990010112", "请输入正确的身份证号"},   // length
                {"王五", "990101199001011234", "请输入正确的身份证号"}, // area code
                {"王五", "110101199002311231", "请输入正确的身份证号"}, // 31 February, check digit right
                {"王五", "110101900231123", "请输入正确的身份证号"},    // 15: 31 February
                {"王五", "110101199001011234", "请输入正确的身份证号"}, // check digit
                {"王五", "110101199001011261", "请输入拉黑原因"},     // valid 18, no reason yet
                {"王五", "110101850101123", "请输入拉黑原因"},        // valid 15
        };
        for (String[] c : cases) {
            dialog.nameInput.setText(c[0]);
            dialog.idCardInput.setText(c[1]);
            ensure.performClick();
            // The card is the failure message, so a failing case names its own input.
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
            // No refusal closes the form or sends anything.
            assertTrue(dialog.isShowing());
        }
        // The card from the last case is still in the field, so only the reason was missing.
        dialog.reasonInput.setText("打架");
        ensure.performClick();
        idleUntil(() -> black("110101850101123") != null);
        assertFalse(dialog.isShowing());
    }

    /** Search: history shown and cleared, typing gives grouped results, "more" lists one type, a result opens its screen. */
    @Test
    public void searchGroupsResultsKeepsHistoryAndOpens() {
        company("13700000005");
        for (int i = 1; i <= 4; i++)
            backend.call("/worker/idcard_upload.php", params("apptoken", token, "idcardno", "11010119800101" + i + "00X", "name", "孙悟空" + i));
        // A post whose company contains the keyword gives a second result group.
        backend.call("/oo/edit.php", params("apptoken", token, "company", "孙悟空电子厂", "channel", "网招", "intro", "普工", "type", "2", "price", "220"));
        // History is stored as one comma-separated string, so two words give two history rows.
        history(RuntimeEnvironment.getApplication()).setRecord("旧词1,旧词2");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(2, search.historyAdapter.getItemCount());
        search.findViewById(R.id.clear).performClick();
        assertEquals(0, search.historyAdapter.getItemCount());
        assertEquals("", history(search).getRecord());

        search.keywordInput.setText("孙悟空");
        // Typing alone starts the search; results hide the history list.
        idleUntil(() -> search.searchResults.size() == 2);
        assertEquals(View.GONE, search.historyRecycler.getVisibility());
        assertEquals("工人", search.searchResults.get(0).getTypestr());
        // The worker group carries 3 of its 4 matches, and the more screen is expected to list all
        // 4.
        assertEquals(3, search.searchResults.get(0).getList().size());
        assertEquals("岗位", search.searchResults.get(1).getTypestr());
        assertEquals(new SearchResultType(), new SearchResultType()); // unset lists compare, not throw

        // Row 0 is the worker group's header, which holds the more button.
        row(search.resultRecycler, 0).findViewById(R.id.more).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchMoreActivity.class, activityClass(more));
        SearchMoreActivity moreActivity = Robolectric.buildActivity(SearchMoreActivity.class, more).setup().get();
        idleUntil(() -> moreActivity.results.size() == 1 && moreActivity.results.get(0).getList().size() == 4);

        // A header per group gives rows 0 header, 1 to 3 workers, 4 header and 5 the post.
        row(search.resultRecycler, 5).performClick(); // the post's row
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(OODetailActivity.class, activityClass(open));
        row(search.resultRecycler, 1).performClick();
        open = shadowOf(search).getNextStartedActivity();
        assertEquals(WorkerInfoActivity.class, activityClass(open));
        // Row 1 is the first worker, passed on by card number.
        assertEquals("11010119800101100X", open.getStringExtra("idcardno"));
        // Opening a result saves the typed keyword as the new history string; the history list is
        // only refreshed after idle().
        assertEquals("孙悟空", history(search).getRecord());
        idle();
        assertEquals(1, search.historyAdapter.getItemCount());
    }

    /**
     * The same "search" store the activity reads, so the test can seed it and read it back.
     */
    static app.core.PrefsStore history(Context context) {
        return app.core.PrefsStore.getInstance(context, "search");
    }

    /** Worker search: suggestions by name or by 6+ digits; picking one hands the worker back and closes the screen. */
    @Test
    public void workerSearchHandsBackPickedWorker() {
        company("13700000006");
        backend.call("/worker/idcard_upload.php", params("apptoken", token, "idcardno", "320102198805050011", "name", "周八"));
        // The activityName extra is handed back unchanged in the result broadcast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerSearchActivity.class).putExtra("activityName", "OOOrderReaddActivity");
        WorkerSearchActivity search = Robolectric.buildActivity(WorkerSearchActivity.class, intent).setup().get();
        // A one-slot array lets the anonymous receiver store the broadcast it gets.
        Intent[] got = new Intent[1];
        LocalBroadcastManager.getInstance(search).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                got[0] = i;
            }
        }, new IntentFilter("WORKER_SEARCH_COMPLETE"));

        // Five digits are not enough to query by number; six are.
        search.keywordInput.setText("32010");
        idle();
        assertTrue(search.workers.isEmpty());
        search.keywordInput.setText("320102");
        idleUntil(() -> search.workers.size() == 1);
        // A name query finds the same worker.
        search.keywordInput.setText("周八");
        idleUntil(() -> search.workers.size() == 1 && "周八".equals(search.workers.get(0).getName()));

        row(search.findViewById(R.id.recycler_list), 0).performClick();
        idleUntil(() -> got[0] != null);
        assertEquals("320102198805050011", ((Worker) got[0].getSerializableExtra("worker")).getIdcardno());
        assertEquals("OOOrderReaddActivity", got[0].getStringExtra("activityName"));
        // Picking a row both broadcasts the worker and finishes the screen.
        assertTrue(search.isFinishing());
    }
}
