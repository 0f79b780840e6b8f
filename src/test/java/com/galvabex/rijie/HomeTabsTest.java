/*
 * Drives the home screen under Robolectric: each test signs a user in, builds IndexActivity,
 * switches tabs through its TabHost and checks what the post list (tab 0) and the user tab (tab 3)
 * show and start. Posts are created directly on the back end with the token that index() saved.
 * Screen updates are triggered by local broadcasts from send(), which idles the main looper so
 * receivers have run before the asserts. One test stops the back end on port 18080 and starts a
 * new one, copying its users and tokens so later calls still sign in.
 */
package com.galvabex.rijie;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.app.ui.mine.MyFragment;
import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.company.*;
import com.galvabex.rijie.activity.login.LoginActivity;
import com.galvabex.rijie.activity.my.*;
import com.galvabex.rijie.activity.oo.*;
import com.galvabex.rijie.activity.search.SearchActivity;
import com.galvabex.rijie.activity.setting.AccountCancelActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;
import com.galvabex.rijie.custom.PopupSelectLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.PrefsStore;
import app.dialog.OoEditDialog;
import app.dialog.WorkerOrderDialog;
import app.oo.ui.OOListFragment;
import app.util.AppUtils;
import stub.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen (IndexActivity) and its post list (tab 0) and "mine" (tab 3) tabs against the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTabsTest.RealTabHost.class, HomeTabsTest.RealTabSpec.class})
public class HomeTabsTest extends AppTestBase {
    /** Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget; these two run the real ones. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Written by every index() call and read by post(), so a test must call index() before it
    // posts.
    static String token;

    // Granting storage permission before the activity is built puts it in place when setup() runs
    // IndexActivity through create, start and resume.
    static IndexActivity index(String mobile, String company) {
        PrefsStore prefs = signIn(mobile, company);
        // An empty string comes back when no token was stored.
        token = prefs.prefs.getString("apptoken", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(IndexActivity index, int i) {
        index.tabHost.setCurrentTab(i);
        idle();
        return (T) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[i]);
    }

    // Extras are alternating key and value pairs, so send(action, "applyStaffNum", 150) stores int
    // 150 under "applyStaffNum". Integer and Double use the primitive putExtra overloads so
    // getIntExtra and getDoubleExtra find them; any other value must be Serializable, and an
    // odd-length array fails at extras[i + 1].
    static void send(String action, Object... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof Integer) intent.putExtra(k, (int) v);
            else if (v instanceof Double) intent.putExtra(k, (double) v);
            else intent.putExtra(k, (Serializable) v);
        }
        // LocalBroadcastManager delivers through the main looper, so the idle() after it is what
        // makes receivers run before send() returns.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle();
    }

    // The "stop" value is sent as text; tests pass 1 for the one post the "已停招" filter should find
    // and 0 for open posts.
    static String post(String company, int stop, int type) {
        return (String) backend.call("/oo/edit.php", params("apptoken", token, "company", company, "channel", "网招",
                "intro", "普工", "type", "" + type, "price", "200", "stop", "" + stop)).get("ooid");
    }

    // Compares icons by the resource id their drawable was built from, so selected and unselected
    // states can be told apart; this needs the real tab indicators that RealTabHost and
    // RealTabSpec leave in the TabWidget.
    static int iconRes(IndexActivity index, int i) {
        ImageView icon = index.tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    // getNextStartedActivity removes the intent it returns, so calls in a loop see each started
    // screen in turn.
    static Class<?> started(IndexActivity index) {
        return activityClass(shadowOf(index).getNextStartedActivity());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    // A large scrollBy reaches the last row, then the idle scroll state is reported by calling
    // onScrollStateChanged directly so code that loads the next page on that state sees the list
    // at its end.
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollBy(0, 100000);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    // Reads the private field "mUrl" by reflection, which works only for image view classes that
    // declare that field.
    static String url(View imageView) {
        return ReflectionHelpers.getField(imageView, "mUrl");
    }

    // The popup must already be shown, because the item container is taken from its current
    // content view.
    static ViewGroup popupItems(PopupSelectLinearLayout popup) {
        return popup.popupWindow.getContentView().findViewById(R.id.layout_items);
    }

    @Test
    public void indexTabsBadgeAndEvents() {
        // NFC hardware, the NFC feature and an enabled adapter are set before IndexActivity is
        // built, so its NFC handling is active.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        IndexActivity index = index("13800000001", "甲公司");
        assertEquals(R.drawable.oo_selected, iconRes(index, 0));
        tab(index, 2);
        assertEquals(R.drawable.oo, iconRes(index, 0));
        assertEquals(R.drawable.menu_selected, iconRes(index, 2));

        TextView badge = index.badgeView;
        assertEquals(View.GONE, badge.getVisibility());
        // Counts above 99 are capped: 150 shows "99+" and makes the badge visible.
        send("COMPANY_STAFF_APPLYNUM_INIT", "applyStaffNum", 150);
        assertEquals("99+", text(badge));
        assertEquals(View.VISIBLE, badge.getVisibility());
        send("COMPANY_STAFF_APPLYNUM_INIT", "applyStaffNum", 2);
        assertEquals("2", text(badge));
        // Each AGREE or REFUSE lowers the count by one: 2 becomes 1, and at 0 the badge is hidden.
        send("COMPANY_STAFF_AGREE");
        assertEquals("1", text(badge));
        send("COMPANY_STAFF_REFUSE");
        assertEquals(View.GONE, badge.getVisibility());

        send("ORDER_STAT_CLICK");
        assertEquals(0, index.tabHost.getCurrentTab());
        // From tab 1, OO_ORDER_ADD switches back to tab 0 and swaps both icons to match.
        tab(index, 1);
        send("OO_ORDER_ADD");
        assertEquals(0, index.tabHost.getCurrentTab());
        assertEquals(R.drawable.oo_selected, iconRes(index, 0));
        assertEquals(R.drawable.list, iconRes(index, 1));

        // A tag-discovered intent creates the reader even though no tag extra is attached;
        // COMPANY_QUIT then drops it.
        index.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertNotNull(index.nfcReader);
        send("COMPANY_QUIT");
        assertNull(index.nfcReader);

        send("LOGOUT");
        assertTrue(index.isFinishing());
    }

    @Test
    public void postListPagesFiltersAndSyncs() {
        IndexActivity index = index("13800000002", "乙公司");
        // 21 open posts plus one stopped post make 22, so the first page holds 20 and scrolling to
        // the end fetches the last 2.
        for (int i = 0; i < 21; i++) post("电子厂" + i, 0, 1);
        String stopped = post("食品厂", 1, 1);
        OOListFragment list = tab(index, 0);
        list.onRefresh();
        idleUntil(() -> list.ooList.size() == 20);
        assertEquals("22条", text(list.numText));
        scrollToEnd(list.recyclerView);
        idleUntil(() -> list.ooList.size() == 22);

        // The keyword has spaces around it yet still narrows the list to the one matching post.
        list.keywordEdit.setText(" 食品 ");
        assertEquals(View.VISIBLE, list.deleteButton.getVisibility());
        idleUntil(() -> list.ooList.size() == 1);
        assertEquals("食品厂", list.ooList.get(0).getCompany());
        // Clearing the keyword hides the clear button and reloads the unfiltered first page of 20.
        list.deleteButton.performClick();
        assertEquals(View.GONE, list.deleteButton.getVisibility());
        idleUntil(() -> list.ooList.size() == 20);

        list.rootView.findViewById(R.id.layout_filter).performClick();
        ViewGroup items = popupItems(list.filterPopup);
        List<View> same = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) same.add(items.getChildAt(i));
        list.filterPopup.dismissPopup();
        // The popup is shown again with item views that were children of its previous content; it
        // must still list exactly three items.
        list.filterPopup.showPopup(R.id.layout_filter, same); // the same item views shown again
        items = popupItems(list.filterPopup);
        assertEquals(3, items.getChildCount());
        // The third item picks the stopped filter, leaving only the post created with stop 1.
        items.getChildAt(2).performClick();
        assertEquals("已停招", text(list.filterName));
        idleUntil(() -> list.ooList.size() == 1 && list.ooList.get(0).getOOid().equals(stopped));
        list.rootView.findViewById(R.id.layout_filter).performClick();
        TextView chosen = popupItems(list.filterPopup).getChildAt(2).findViewById(R.id.text);
        // The chosen item is drawn red when the popup reopens.
        assertEquals(ContextCompat.getColor(index, R.color.red), chosen.getCurrentTextColor());
        // The second item lists open posts only: 21, paged as 20.
        popupItems(list.filterPopup).getChildAt(1).performClick();
        idleUntil(() -> list.ooList.size() == 20 && "21条".equals(text(list.numText)));

        // OO_ADD reloads: the new post is first and the count goes from 21 to 22.
        String added = post("纺织厂", 0, 1);
        send("OO_ADD");
        idleUntil(() -> "22条".equals(text(list.numText)));
        assertEquals(added, list.ooList.get(0).getOOid());
        // OO_DEL is checked right after send() with no wait, so the row and count (22 to 21)
        // change locally from the broadcast alone.
        send("OO_DEL", "ooid", added);
        assertEquals("21条", text(list.numText));
        assertFalse(list.ooList.stream().anyMatch(oo -> oo.getOOid().equals(added)));
    }

    @Test
    public void postListEmptyAndFailedStates() {
        // A user without a company has no posts, so the list ends in its empty view.
        IndexActivity index = index("13800000003", null);
        OOListFragment list = tab(index, 0);
        idleUntil(() -> list.refreshLayout.emptyView != null && list.refreshLayout.emptyView.getParent() != null);
        assertEquals("暂无数据", text(list.refreshLayout.emptyView, R.id.list_empty));
        // The old server is kept so its users and tokens can be copied to the new one; the finally
        // block leaves a running back end for later tests even when an assert fails.
        Backend down = backend;
        down.stop();
        try {
            list.onRefresh();
            idleUntil(() -> list.refreshLayout.failView != null && list.refreshLayout.failView.getParent() != null);
            // Once the request fails, the fail view takes the empty view's place.
            assertNull(list.refreshLayout.emptyView.getParent());
        } finally {
            backend = Backend.start(18080);
            backend.users.putAll(down.users);
            backend.tokens.putAll(down.tokens);
        }
        list.onRefresh();
        // After the restart a refresh swaps the fail view back for the empty view.
        idleUntil(() -> list.refreshLayout.failView.getParent() == null && list.refreshLayout.emptyView.getParent() != null);
    }

    @Test
    public void postRowsAndButtonsOpenScreens() {
        IndexActivity index = index("13800000004", "丙公司");
        String ooid = post("电子厂", 0, 1);
        String id = "110101199001011228";
        // One order is placed with a registered ID card and one by name only, which the row shows
        // as "2人".
        backend.call("/worker/idcard_upload.php", params("apptoken", token, "idcardno", id, "name", "李娜", "gender", "2"));
        backend.call("/oo/order_add.php", params("apptoken", token, "ooid", ooid, "idcardno", id, "name", "李娜"));
        backend.call("/oo/order_add2.php", params("apptoken", token, "ooid", ooid, "name", "王五"));
        OOListFragment list = tab(index, 0);
        list.reload();
        idleUntil(() -> list.ooList.size() == 1 && list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2人", text(row, R.id.order_num));
        ViewGroup names = row.findViewById(R.id.names);
        assertEquals(View.GONE, names.getVisibility());
        // The name list is hidden until its header is tapped, which also turns the arrow 180
        // degrees.
        row.findViewById(R.id.layout_name).performClick();
        assertEquals(View.VISIBLE, names.getVisibility());
        assertEquals(180f, row.findViewById(R.id.arrow).getRotation(), 0);
        TextView woman = (TextView) names.getChildAt(0), hand = (TextView) names.getChildAt(1);
        assertEquals("李娜(女)", text(woman));
        // An order with a card shows gender after the name in green; a name-only order shows the
        // bare name in earth yellow.
        assertEquals(ContextCompat.getColor(index, R.color.green), woman.getCurrentTextColor());
        assertEquals("王五", text(hand));
        assertEquals(ContextCompat.getColor(index, R.color.earth_yellow), hand.getCurrentTextColor());
        // Tapping a name opens the worker order dialog; a long press on the row opens the post
        // edit dialog.
        woman.performClick();
        assertNotNull(latestDialog(WorkerOrderDialog.class));
        row.performLongClick();
        assertNotNull(latestDialog(OoEditDialog.class));

        row.performClick();
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(OODetailActivity.class, activityClass(detail));
        assertEquals(ooid, detail.getStringExtra("ooid"));
        // Buttons and screens are paired by index, so both arrays must stay in the same order and
        // length.
        int[] buttons = {R.id.layout_oo_new, R.id.layout_oo_photo, R.id.search, R.id.logo};
        Class<?>[] screens = {OOEditActivity.class, OOPhotoActivity.class, SearchActivity.class, CompanyInfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            list.rootView.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(index));
        }

        // COMPANY_LOGO_EDIT makes the logo load the URL now in prefs.
        list.prefs.setLogoUrl(backend.downloadUrl);
        send("COMPANY_LOGO_EDIT");
        assertEquals(backend.downloadUrl, url(list.logoView));
        // Prefs are reset to a user outside any company (id 0, staff state -1, no logo) before
        // COMPANY_QUIT, which clears the logo URL.
        list.prefs.setRijieId(0);
        list.prefs.setStaffState(-1);
        list.prefs.setLogoUrl("");
        send("COMPANY_QUIT");
        assertEquals("", url(list.logoView));
        list.logoView.performClick();
        list.rootView.findViewById(R.id.layout_oo_new).performClick();
        // A single null covers both clicks: had the logo tap started a screen, it would be the
        // next one returned.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals("普通用户无法添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineTabShowsUserOpensScreensAndLogsOut() {
        IndexActivity index = index("13800000005", "丁公司");
        MyFragment mine = tab(index, 3);
        // The name and company come from the account set up by signIn().
        assertEquals("张三", text(mine.nameView));
        assertEquals("丁公司", text(mine.companyView));
        // With a company, the company row is shown and the create-or-join row hidden.
        assertEquals(View.VISIBLE, mine.companyLayout.getVisibility());
        assertEquals(View.GONE, mine.companyNewLayout.getVisibility());
        View root = mine.getView();
        int[] entries = {R.id.layout_info, R.id.layout_company, R.id.layout_blacklist, R.id.layout_account_cancel, R.id.layout_terms, R.id.layout_privacy};
        Class<?>[] screens = {InfoEditActivity.class, CompanyInfoActivity.class, BlacklistActivity.class, AccountCancelActivity.class, TermsActivity.class, PrivacyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            root.findViewById(entries[i]).performClick();
            assertEquals(screens[i], started(index));
        }

        // Logout starts LoginActivity, finishes the home screen and clears the stored token.
        root.findViewById(R.id.layout_logout).performClick();
        idle();
        assertEquals(LoginActivity.class, started(index));
        assertTrue(index.isFinishing());
        assertFalse(AppUtils.isLoggedIn(mine.prefs));
        assertEquals("", mine.prefs.prefs.getString("apptoken", ""));
    }

    @Test
    public void mineTabOffersNewOrJoinWithoutCompany() {
        // The activity is built here rather than through index() so the photo URL is in prefs
        // before the tab binds; token is not updated by this test.
        PrefsStore prefs = signIn("13800000006", null);
        prefs.setPhotoUrl(backend.downloadUrl);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        MyFragment mine = tab(index, 3);
        assertEquals(backend.downloadUrl, url(mine.iconView));
        // Without a company the company row is hidden, and the create and join rows open their
        // screens.
        assertEquals(View.GONE, mine.companyLayout.getVisibility());
        mine.companyNewLayout.performClick();
        assertEquals(CompanyNewActivity.class, started(index));
        mine.companyJoinLayout.performClick();
        assertEquals(CompanyJoinActivity.class, started(index));
    }
}
