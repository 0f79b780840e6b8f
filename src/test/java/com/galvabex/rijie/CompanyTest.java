/*
 * Robolectric tests drive the company screens (overview, edit, create, join, VIP rules and staff
 * list) against the backend object from AppTestBase. Each test arranges state by calling backend
 * endpoints or editing its company and user records directly. It then asserts on views, toasts,
 * the clipboard, started intents, stored preferences and local broadcasts. The helpers build that
 * state: boss makes a verified company for a user who is not signed in, join files a join request
 * by invite code, and listen collects matching local broadcasts. Many checks wait with idleUntil
 * for the expected state rather than asserting right after a click.
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.activity.company.CompanyEditActivity;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.company.CompanyJoinActivity;
import com.galvabex.rijie.activity.company.CompanyNewActivity;
import com.galvabex.rijie.activity.company.VipRuleActivity;
import com.galvabex.rijie.activity.staff.StaffListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.PrefsStore;
import app.dialog.InputDialog;
import stub.Records.Rijie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends AppTestBase {

    static Context app() { return RuntimeEnvironment.getApplication(); }

    static String str(int id) { return app().getString(id); }

    /**
     * The signed-in user's company record, looked up through the id kept in preferences; the
     * backend keys companies by the id's decimal string, so the int is converted first.
     */
    static Rijie company(PrefsStore prefs) { return backend.companies.get(String.valueOf(prefs.getRijieId())); }

    /** A creator (not signed in here) with a verified company; returns the company. */
    static Rijie boss(String mobile, String name) {
        // The apptoken from the registration response is what later backend calls authenticate
        // with.
        String token = (String) register(mobile, "123456").get("apptoken");
        // Creates the company through the same endpoint the app uses; the response carries the new
        // rijieid used to find the record.
        Map<String, Object> r = backend.call("/rijie/add.php", params("apptoken", token, "name", name));
        Rijie c = backend.companies.get(String.valueOf(r.get("rijieid")));
        // Setting state 1 on the record itself makes the company verified with no review step.
        c.state = 1;
        return c;
    }

    /** Another user asks to join the company; agreed gives a member. Returns the staffid. */
    static int join(String mobile, Rijie c, boolean agreed) {
        String token = (String) register(mobile, "123456").get("apptoken");
        // Files a join request with the company's invite code; without the agreed flag the user
        // stays an applicant, counted in the overview's apply badge and shown with agree/refuse
        // buttons in the staff list.
        backend.call("/rijie/staff_add.php", params("apptoken", token, "invitecode", c.invitecode));
        // The token maps back to the user id, which doubles as the staffid returned.
        int id = backend.tokens.get(token);
        // Agreement is simulated by setting the user's state to 1, which turns the applicant into
        // a counted member.
        if (agreed) backend.users.get(id).state = 1;
        return id;
    }

    /**
     * Returns a list that fills as matching local broadcasts arrive. Call it before the action
     * under test so an early broadcast is not missed. The receiver stays registered, so the list
     * keeps collecting for the rest of the test.
     */
    static List<Intent> listen(String... actions) {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { got.add(intent); }
        }, filter);
        return got;
    }

    static CompanyInfoActivity info() {
        CompanyInfoActivity a = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
        // Waits until the company info has arrived and the loading flag is cleared, so callers see
        // a fully filled screen.
        idleUntil(() -> a.rijieInfo != null && !a.isLoading);
        return a;
    }

    /**
     * Polls for the toast text instead of reading it once, for toasts that only appear after a
     * backend reply is handled.
     */
    static void toast(int id) { idleUntil(() -> str(id).equals(ShadowToast.getTextOfLatestToast())); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Converts a backend record into the app's model class by a Gson round-trip that matches
     * fields by name, so it can be passed as the serializable rijieInfo extra.
     */
    static com.galvabex.rijie.model.Rijie model(Rijie c) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(c), com.galvabex.rijie.model.Rijie.class);
    }

    /**
     * A blank 40×40 ARGB bitmap, written out wherever an image file or image view content is
     * needed.
     */
    static Bitmap picture() { return Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888); }

    @Test
    public void overviewShowsCompanyMembersBadgeAndSavesStore() {
        // One agreed member and one pending applicant make the member count 2 (creator plus
        // member) and the apply badge 1.
        PrefsStore prefs = signIn("13810000001", "甲公司");
        Rijie c = company(prefs);
        c.state = 1;
        c.vipdate = "2099-12-31";
        join("13810000002", c, true);
        join("13810000003", c, false);
        // Registered before the screen opens because the applicant-count broadcast is sent as part
        // of the initial load.
        List<Intent> init = listen("COMPANY_STAFF_APPLYNUM_INIT");
        CompanyInfoActivity a = info();
        assertEquals("甲公司", a.nameView.getText().toString());
        assertEquals("VIP会员(2099-12-31到期)", a.vipTypeView.getText().toString());
        assertEquals("2/20", a.memberNumView.getText().toString());
        assertEquals("1", a.applyNumView.getText().toString());
        assertEquals(View.VISIBLE, a.applyNumView.getVisibility());
        assertEquals(str(R.string.disband_company), a.quitView.getText().toString());
        assertEquals(View.VISIBLE, a.operateLayout.getVisibility());
        assertEquals(View.GONE, a.stateView.getVisibility());
        assertEquals(4, a.memberLayout.getChildCount()); // two members, "+" and "−"
        // Loading the overview also writes state, VIP date and staff count into preferences.
        assertEquals(1, prefs.getRijieState());
        assertEquals("2099-12-31", prefs.getVipDate());
        assertEquals(2, prefs.prefs.getInt("staffnum", 0));
        idleUntil(() -> !init.isEmpty());
        // The broadcast carries the pending applicant count under applyStaffNum.
        assertEquals(1, init.get(0).getIntExtra("applyStaffNum", -1));
    }

    @Test
    public void overviewForUnverifiedCompanyAndForPlainMember() {
        PrefsStore prefs = signIn("13810000011", "乙公司");
        // State 2 is the failed-verification case: status text and reupload are shown, while
        // operations and invite are hidden.
        company(prefs).state = 2;
        CompanyInfoActivity a = info();
        assertEquals("普通会员", a.vipTypeView.getText().toString());
        assertEquals("认证未通过", a.stateView.getText().toString());
        assertEquals(View.VISIBLE, a.stateView.getVisibility());
        assertEquals(View.VISIBLE, a.reuploadView.getVisibility());
        assertEquals(View.GONE, a.operateLayout.getVisibility());
        assertEquals(View.GONE, a.inviteLayout.getVisibility());

        Rijie c = boss("13810000012", "丙公司");
        // A null company name signs in a user with no company, who then joins an existing one.
        prefs = signIn("13810000013", null);
        backend.call("/rijie/staff_add.php", params("apptoken", prefs.prefs.getString("apptoken", ""), "invitecode", c.invitecode));
        // getStaffId returns a string, so it is parsed to reach the user record by int id.
        backend.users.get(Integer.parseInt(prefs.getStaffId())).state = 1;
        a = info();
        // A plain member sees "quit" instead of "disband" and no member count or apply badge.
        assertEquals(str(R.string.quit_company), a.quitView.getText().toString());
        assertEquals(View.GONE, a.memberNumView.getVisibility());
        assertEquals(View.GONE, a.applyNumView.getVisibility());
        assertEquals(3, a.memberLayout.getChildCount()); // two members and "+", no "−"
    }

    @Test
    public void pullToRefreshReloadsUnlessLoading() {
        PrefsStore prefs = signIn("13810000021", "丁公司");
        CompanyInfoActivity a = info();
        company(prefs).name = "丁公司二";
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection to trigger a pull-to-refresh directly.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(a.refreshLayout, "mListener");
        // With isLoading set, the refresh is ignored and the old name stays on screen.
        a.isLoading = true;
        refresh.onRefresh();
        idle();
        assertEquals("丁公司", a.nameView.getText().toString());
        a.isLoading = false;
        a.refreshLayout.setRefreshing(true);
        refresh.onRefresh();
        idleUntil(() -> "丁公司二".equals(a.nameView.getText().toString()));
        // After a real reload the refreshing indicator is switched off.
        assertFalse(a.refreshLayout.isRefreshing());
    }

    @Test
    public void overviewFollowsCompanyBroadcasts() {
        PrefsStore prefs = signIn("13810000031", "戊公司");
        Rijie c = company(prefs);
        c.state = 1;
        join("13810000032", c, false);
        CompanyInfoActivity a = info();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
        // COMPANY_INFO_EDIT re-reads the name from preferences, not from the backend, so only the
        // stored value is changed here.
        prefs.setRijie("戊公司新名");
        lbm.sendBroadcast(new Intent("COMPANY_INFO_EDIT"));
        idleUntil(() -> "戊公司新名".equals(a.nameView.getText().toString()));
        // COMPANY_STAFF_AGREE lowers the applicant count from 1 to 0, which hides the badge.
        lbm.sendBroadcast(new Intent("COMPANY_STAFF_AGREE"));
        idleUntil(() -> a.applyNumView.getVisibility() == View.GONE);
        // Forcing the count high shows that COMPANY_STAFF_REFUSE lowers it and that any count
        // above 99 is shown as "99+".
        a.applyCount = 101;
        lbm.sendBroadcast(new Intent("COMPANY_STAFF_REFUSE"));
        idleUntil(() -> "99+".equals(a.applyNumView.getText().toString()));
        // STAFF_DEL reloads from the backend; the new agreed member plus the creator give 2, while
        // the still-pending applicant is not counted.
        join("13810000033", c, true);
        lbm.sendBroadcast(new Intent("STAFF_DEL"));
        idleUntil(() -> "2/20".equals(a.memberNumView.getText().toString()));
        lbm.sendBroadcast(new Intent("COMPANY_QUIT"));
        // COMPANY_QUIT closes the overview.
        idleUntil(a::isFinishing);
    }

    @Test
    public void inviteShowsFilledTextAndCopiesIt() {
        PrefsStore prefs = signIn("13810000041", "己公司");
        Rijie c = company(prefs);
        c.state = 1;
        CompanyInfoActivity a = info();
        a.inviteLayout.performClick();
        idleUntil(() -> latestDialog(InputDialog.class) != null);
        InputDialog dialog = latestDialog(InputDialog.class);
        String shown = dialog.contentInput.getText().toString();
        // The invite text is a template filled with the inviter's name, the company name and the
        // invite code.
        assertTrue(shown, shown.startsWith("张三邀请您加入“己公司”") && shown.contains("邀请码" + c.invitecode + "即可加入"));
        // The text ends with the download link, and no "{" means every placeholder was replaced.
        assertTrue(shown, shown.endsWith("simple.jsp?pkgname=com.galvabex.rijie") && !shown.contains("{"));
        assertEquals(str(R.string.copy), dialog.ensureView.getText().toString());
        // The confirm button reads "copy" here and puts the exact shown text on the clipboard.
        dialog.ensureView.performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.copy_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberQuitsResettingStoreAndCreatorDisbands() {
        Rijie c = boss("13810000051", "庚公司");
        PrefsStore prefs = signIn("13810000052", null);
        backend.call("/rijie/staff_add.php", params("apptoken", prefs.prefs.getString("apptoken", ""), "invitecode", c.invitecode));
        backend.users.get(Integer.parseInt(prefs.getStaffId())).state = 1;
        // Preferences are filled by hand so the quit flow has a company id and staff state to
        // reset.
        prefs.setRijieId(Integer.parseInt(c.rijieid));
        prefs.setStaffState(1);
        List<Intent> quit = listen("COMPANY_QUIT");
        CompanyInfoActivity a = info();
        a.findViewById(R.id.layout_quit).performClick();
        InputDialog dialog = latestDialog(InputDialog.class);
        // A member's confirmation asks about quitting, while the creator's (below) asks about
        // disbanding.
        assertEquals(str(R.string.confirm_quit_company), dialog.contentInput.getText().toString());
        dialog.ensureView.performClick();
        idleUntil(a::isFinishing);
        assertEquals(1, quit.size());
        // Quitting resets the stored company id to 0, staff state to -1 and company name to empty,
        // and sets the user's backend state to -1.
        assertEquals(0, prefs.getRijieId());
        assertEquals(-1, prefs.getStaffState());
        assertEquals("", prefs.getRijie());
        assertEquals(-1, backend.users.get(Integer.parseInt(prefs.getStaffId())).state);

        PrefsStore boss = signIn("13810000053", "辛公司");
        company(boss).state = 1;
        CompanyInfoActivity b = info();
        b.findViewById(R.id.layout_quit).performClick();
        dialog = latestDialog(InputDialog.class);
        assertEquals(str(R.string.confirm_disband_company), dialog.contentInput.getText().toString());
        String id = String.valueOf(boss.getRijieId());
        backend.users.get(Integer.parseInt(boss.getStaffId())).rijieid = 0; // already out on the server
        dialog.ensureView.performClick();
        // The backend refuses, and its message is shown as a toast while the screen stays open and
        // preferences keep the company id.
        idleUntil(() -> "您还未加入公司".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
        assertEquals(Integer.parseInt(id), boss.getRijieId());
        // Once membership is restored, disbanding finishes the screen and deletes the company
        // record.
        backend.users.get(Integer.parseInt(boss.getStaffId())).rijieid = Integer.parseInt(id);
        b.findViewById(R.id.layout_quit).performClick();
        latestDialog(InputDialog.class).ensureView.performClick();
        idleUntil(b::isFinishing);
        assertFalse(backend.companies.containsKey(id));
    }

    @Test
    public void overviewOpensEditRulesMembersOrReverification() {
        PrefsStore prefs = signIn("13810000061", "壬公司");
        Rijie c = company(prefs);
        c.state = 1;
        CompanyInfoActivity a = info();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.layout_company).performClick();
        Intent edit = s.getNextStartedActivity();
        assertEquals(CompanyEditActivity.class, activityClass(edit));
        // The edit screen receives the loaded company as the serializable rijieInfo extra.
        assertEquals("壬公司", ((com.galvabex.rijie.model.Rijie) edit.getSerializableExtra("rijieInfo")).getName());
        a.findViewById(R.id.layout_charge).performClick();
        assertEquals(VipRuleActivity.class, activityClass(s.getNextStartedActivity()));
        a.findViewById(R.id.layout_team).performClick();
        Intent team = s.getNextStartedActivity();
        assertEquals(StaffListActivity.class, activityClass(team));
        // The team row opens the staff list with editing enabled in single mode.
        assertTrue(team.getBooleanExtra("enable", false) && !team.getBooleanExtra("multi", false));
        // The last tile of the member strip is the "−" tile, which opens the list in multi-select
        // mode.
        a.memberLayout.getChildAt(a.memberLayout.getChildCount() - 1).performClick();
        Intent multi = s.getNextStartedActivity();
        assertTrue(multi.getBooleanExtra("enable", false) && multi.getBooleanExtra("multi", false));
        // Reupload does nothing while the company is verified.
        a.reuploadView.performClick();
        assertNull(s.getNextStartedActivity());

        c.state = 2;
        // Reloading after the state change to 2 switches the buttons: the VIP rule row stops
        // opening anything and reupload opens the create screen for the same company.
        a.requestCompanyInfo();
        idleUntil(() -> !a.isLoading);
        a.findViewById(R.id.layout_charge).performClick();
        assertNull(s.getNextStartedActivity());
        a.reuploadView.performClick();
        Intent renew = s.getNextStartedActivity();
        assertEquals(CompanyNewActivity.class, activityClass(renew));
        assertEquals(c.rijieid, ((com.galvabex.rijie.model.Rijie) renew.getSerializableExtra("rijieInfo")).getRijieid());
    }

    @Test
    public void vipRuleShowsVerificationRules() {
        VipRuleActivity a = Robolectric.buildActivity(VipRuleActivity.class).setup().get();
        assertTrue(text(a, R.id.content).contains("认证审核标准"));
    }

    @Test
    public void editNameRefusesEmptyAndSavesBroadcasts() {
        PrefsStore prefs = signIn("13810000071", "癸公司");
        Rijie c = company(prefs);
        List<Intent> edited = listen("COMPANY_INFO_EDIT");
        CompanyEditActivity a = Robolectric.buildActivity(CompanyEditActivity.class,
                new Intent(app(), CompanyEditActivity.class).putExtra("rijieInfo", model(c))).setup().get();
        assertEquals("癸公司", a.nameEdit.getText().toString());
        a.nameEdit.setText("");
        // An empty name is refused at once with a toast, before any backend call.
        a.findViewById(R.id.layout_submit).performClick();
        assertEquals(str(R.string.input_company_name), ShadowToast.getTextOfLatestToast());
        a.nameEdit.setText("癸公司新名");
        a.findViewById(R.id.layout_submit).performClick();
        toast(R.string.edit_complete);
        // Saving updates the backend record and the stored name, and sends COMPANY_INFO_EDIT.
        assertEquals("癸公司新名", c.name);
        assertEquals("癸公司新名", prefs.getRijie());
        idleUntil(() -> edited.size() == 1);
        // The upload dialog is cleared once the save has finished.
        assertNull(a.uploadDialog);
    }

    @Test
    public void editLogoPicksCropsUploadsAndBroadcasts() throws Exception {
        PrefsStore prefs = signIn("13810000081", "子公司");
        Rijie c = company(prefs);
        List<Intent> logo = listen("COMPANY_LOGO_EDIT");
        CompanyEditActivity a = Robolectric.buildActivity(CompanyEditActivity.class).setup().get();
        a.findViewById(R.id.logo_edit).performClick();
        // Picking a logo is a two-step flow: a gallery pick under request code 11, then a system
        // crop under code 12.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        a.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(12, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs in the test, so a PNG is written to the EXTRA_OUTPUT path the
        // screen asked the crop to fill, and the code-12 result then reads it.
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        a.onActivityResult(12, Activity.RESULT_OK, new Intent());
        // The upload stores the new logo URL in the backend and in preferences, and broadcasts the
        // image bytes under "bitmap".
        idleUntil(() -> logo.size() == 1);
        assertFalse(c.logophotourl.isEmpty());
        assertEquals(c.logophotourl, prefs.getLogoUrl());
        assertTrue(logo.get(0).getByteArrayExtra("bitmap").length > 0);
    }

    @Test
    public void createCompanyWithCertificateAndResubmitVerification() throws Exception {
        PrefsStore prefs = signIn("13810000091", null);
        List<Intent> created = listen("COMPANY_CREATE");
        CompanyNewActivity a = Robolectric.buildActivity(CompanyNewActivity.class).setup().get();
        // Validation order: the name is checked first, then the certificate image.
        a.findViewById(R.id.layout_submit).performClick();
        assertEquals(str(R.string.input_company_name), ShadowToast.getTextOfLatestToast());
        a.nameInput.setText("丑公司");
        a.findViewById(R.id.layout_submit).performClick();
        assertEquals(str(R.string.upload_cert), ShadowToast.getTextOfLatestToast());
        a.certView.performClick();
        assertEquals(11, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The certificate is picked from a real PNG file in the cache directory, so the pick
        // result can decode it into certView.
        File cert = new File(a.getCacheDir(), "cert.png");
        try (FileOutputStream f = new FileOutputStream(cert)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        a.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cert)));
        assertNotNull(a.certView.getDrawable());
        a.findViewById(R.id.layout_submit).performClick();
        idleUntil(a::isFinishing);
        assertEquals(1, created.size());
        Rijie c = company(prefs);
        assertEquals("丑公司", c.name);
        // A newly created company comes back with state 1, and the creator's staff state is stored
        // as 1.
        assertEquals(1, c.state);
        assertEquals("丑公司", prefs.getRijie());
        assertEquals(1, prefs.getStaffState());

        c.state = 2;
        int companies = backend.companies.size();
        // Opening the create screen with a rijieInfo extra resubmits for that company: the name is
        // prefilled and saving updates the existing record, so the company count stays the same.
        CompanyNewActivity b = Robolectric.buildActivity(CompanyNewActivity.class,
                new Intent(app(), CompanyNewActivity.class).putExtra("rijieInfo", model(c))).setup().get();
        assertEquals("丑公司", b.nameInput.getText().toString());
        b.nameInput.setText("丑公司二");
        b.certView.setImageBitmap(picture());
        b.findViewById(R.id.layout_submit).performClick();
        idleUntil(b::isFinishing);
        assertEquals(companies, backend.companies.size());
        assertEquals("丑公司二", c.name);
        assertEquals(1, c.state);
    }

    @Test
    public void joinByInviteCodeRefusesEmptyAndWrongCode() {
        Rijie c = boss("13810000101", "寅公司");
        PrefsStore prefs = signIn("13810000102", null);
        List<Intent> joined = listen("COMPANY_JOIN");
        CompanyJoinActivity a = Robolectric.buildActivity(CompanyJoinActivity.class).setup().get();
        a.findViewById(R.id.layout_submit).performClick();
        assertEquals(str(R.string.input_invite_code), ShadowToast.getTextOfLatestToast());
        a.inviteCodeInput.setText("abc");
        a.findViewById(R.id.layout_submit).performClick();
        // A wrong code is rejected with the backend's message and the screen stays open.
        idleUntil(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        a.inviteCodeInput.setText(c.invitecode);
        a.findViewById(R.id.layout_submit).performClick();
        idleUntil(a::isFinishing);
        assertEquals(str(R.string.join_apply_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, joined.size());
        assertEquals(c.rijieid, String.valueOf(prefs.getRijieId()));
        // A successful join stores the company id and leaves staff state 0, pending the creator's
        // agreement.
        assertEquals(0, prefs.getStaffState());
        assertEquals(0, backend.users.get(Integer.parseInt(prefs.getStaffId())).state);
    }

    /**
     * Opens the staff list with the given flags and waits until the expected number of rows has
     * loaded.
     */
    static StaffListActivity staffList(boolean enable, boolean multi, int rows) {
        Intent intent = new Intent(app(), StaffListActivity.class).putExtra("enable", enable).putExtra("multi", multi);
        StaffListActivity a = Robolectric.buildActivity(StaffListActivity.class, intent).setup().get();
        idleUntil(() -> a.staffList.size() == rows);
        return a;
    }

    /** The row view showing this mobile (the list laid out first). */
    static View row(StaffListActivity a, String mobile) {
        // RecyclerView creates child views only after layout, so it is measured and laid out at
        // 1080×5000 to make every row exist before the search.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1080, 5000);
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            View v = a.recyclerView.getChildAt(i);
            if (mobile.equals(((TextView) v.findViewById(R.id.mobile)).getText().toString())) return v;
        }
        // Fails the test when no laid-out row shows that mobile.
        throw new AssertionError("no row " + mobile);
    }

    @Test
    public void staffListRemovesAgreesRefusesAndBroadcasts() {
        PrefsStore prefs = signIn("13810000111", "卯公司");
        Rijie c = company(prefs);
        c.state = 1;
        int b = join("13810000112", c, true), d = join("13810000113", c, false), e = join("13810000114", c, false);
        List<Intent> done = listen("STAFF_DEL", "STAFF_MULTI_DEL", "COMPANY_STAFF_AGREE", "COMPANY_STAFF_REFUSE");
        StaffListActivity a = staffList(true, false, 4);
        // The creator's own row never offers deletion.
        assertEquals(View.GONE, row(a, "13810000111").findViewById(R.id.del).getVisibility());
        row(a, "13810000113").findViewById(R.id.agree).performClick();
        idleUntil(() -> done.size() == 1);
        assertEquals(1, backend.users.get(d).state);
        row(a, "13810000114").findViewById(R.id.refuse).performClick();
        // Refusing sets the applicant's state to -1 and removes the row, so 4 rows become 3.
        idleUntil(() -> done.size() == 2 && a.staffList.size() == 3);
        assertEquals(-1, backend.users.get(e).state);
        row(a, "13810000112").findViewById(R.id.del).performClick();
        // Removing a member needs confirmation in a dialog.
        latestDialog(InputDialog.class).ensureView.performClick();
        idleUntil(() -> done.size() == 3);
        assertEquals(-1, backend.users.get(b).state);
        // Each action sends its own broadcast, in the order the actions happened.
        assertEquals("COMPANY_STAFF_AGREE COMPANY_STAFF_REFUSE STAFF_DEL",
                done.get(0).getAction() + " " + done.get(1).getAction() + " " + done.get(2).getAction());
    }

    @Test
    public void staffListMultiRemoveNeedsSelectionAndOnlyCreatorActs() {
        PrefsStore prefs = signIn("13810000121", "辰公司");
        Rijie c = company(prefs);
        c.state = 1;
        int b = join("13810000122", c, true), d = join("13810000123", c, true);
        join("13810000124", c, false);
        List<Intent> done = listen("STAFF_MULTI_DEL");
        StaffListActivity a = staffList(true, true, 4);
        // In multi mode the per-row delete buttons are hidden in favour of check boxes and one
        // delete button.
        assertEquals(View.GONE, row(a, "13810000122").findViewById(R.id.del).getVisibility());
        a.deleteButton.performClick();
        // The delete button with nothing checked only shows a toast.
        assertEquals(str(R.string.select_staff), ShadowToast.getTextOfLatestToast());
        row(a, "13810000122").findViewById(R.id.check).performClick();
        row(a, "13810000123").findViewById(R.id.check).performClick();
        a.deleteButton.performClick();
        latestDialog(InputDialog.class).ensureView.performClick();
        // Removing the two checked members leaves the creator and the applicant.
        idleUntil(() -> done.size() == 1 && a.staffList.size() == 2);
        assertEquals(-1, backend.users.get(b).state);
        assertEquals(-1, backend.users.get(d).state);

        // Without the enable flag, the list of the creator and the applicant offers no agree
        // button and no delete button.
        StaffListActivity plain = staffList(false, false, 2);
        View applicant = row(plain, "13810000124");
        assertEquals(View.GONE, applicant.findViewById(R.id.agree).getVisibility());
        assertEquals(View.GONE, plain.deleteButton.getVisibility());
    }
}
