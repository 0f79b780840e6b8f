/*
 * Robolectric tests of the app's start and home. They cover Application setup with its crash
 * handler, the first-run terms dialog on MainActivity, the version check and update download, the
 * four home tabs, the logout on a token error, and crash reporting. The two empty shadow classes
 * replace Robolectric's stock TabHost shadows, so the real tab code runs. The back end is shared
 * by every test of the class, so the version fields one test changes are restored after each test.
 * store() opens the same "staff" preferences that signIn writes; AppTestBase clears that singleton
 * before each test, so each test starts without accepted terms.
 */
package com.galvabex.rijie;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.MainActivity;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.activity.login.LoginActivity;
import com.galvabex.rijie.activity.my.PrivacyActivity;
import com.galvabex.rijie.activity.my.TermsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import app.core.CrashHandler;
import app.core.NetworkClient;
import app.core.PrefsStore;
import app.dialog.InputDialog;
import app.dialog.TermsDialog;
import app.oo.ui.ScheduleFragment;
import app.util.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering both shadows here makes every test in the class use the real tab code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class})
public class AppStartTest extends AppTestBase {

    /** Lets TabHost run its own code (Robolectric's stock shadow keeps the tabs out of the TabWidget). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty shadow for the tab spec, paired with RealTabHost so that tab specs run their real code
    // as well.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @After
    public void resetVersion() {
        // The static back end outlives each test. Without this reset, a newer version set by one
        // test would offer an update in the next.
        backend.version = "1.0";
        backend.apk = new byte[0];
    }

    static PrefsStore store() {
        // Uses the same "staff" name as signIn, so both see the same stored session and consent
        // flags.
        return PrefsStore.getInstance(RuntimeEnvironment.getApplication(), "staff");
    }

    static void acceptTermsBefore() {
        // commit writes synchronously, so the consent flag is stored before any MainActivity is
        // built. main_term is the key that accepting the terms dialog sets.
        store().editor.putBoolean("main_term", true).commit();
    }

    @Test
    public void appStartRegistersWeChatAndCrashHandler() {
        // A no-op marker handler is installed so the test can check that CrashHandler keeps the
        // previous default as the handler it chains to.
        Thread.UncaughtExceptionHandler previous = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // onCreate is called again by hand after the marker is installed, so the crash handler it
        // registers captures that marker.
        app.onCreate();
        assertNotNull(MyApplication.wxApi);
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(previous, CrashHandler.instance.defaultHandler);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunTermsAcceptStoresConsentAndOpensIndex() {
        // No consent is stored yet, so the terms dialog must show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TermsDialog terms = latestDialog(TermsDialog.class);
        assertTrue(terms.isShowing());
        // The two links open the terms and the privacy screens.
        TextView content = terms.findViewById(R.id.content);
        // Each span's click is paired with the activity it starts. Comparing the set means exactly
        // the terms and privacy screens are opened.
        Set<Class<?>> opened = new HashSet<>();
        for (ClickableSpan span : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            span.onClick(content);
            opened.add(activityClass(shadowOf(main).getNextStartedActivity()));
        }
        assertEquals(Set.of(TermsActivity.class, PrivacyActivity.class), opened);

        terms.findViewById(R.id.ensure).performClick();
        assertTrue(store().prefs.getBoolean("main_term", false));
        assertEquals(IndexActivity.class, activityClass(waitForStart(main)));
        assertTrue(main.isFinishing());
        assertFalse(terms.isShowing());
        idleUntil(() -> !main.downloadUrl.isEmpty()); // the version reply, arriving after the acceptance,
        assertNull(shadowOf(main).getNextStartedActivity()); // opens no second index
    }

    @Test
    public void termsDeclineFinishesAndLaterStartShowsNoDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining through the cancel view must close the launcher without storing consent.
        latestDialog(TermsDialog.class).findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(store().prefs.getBoolean("main_term", false));

        acceptTermsBefore();
        // Dialogs are reset so that a null latest dialog proves the second start showed none.
        ShadowDialog.reset();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(IndexActivity.class, activityClass(waitForStart(later)));
    }

    @Test
    public void versionCheckOffersUpdateOnlyWhenVersionDiffers() throws Exception {
        signIn("13800000103", null);
        acceptTermsBefore();
        // The back end now reports a version unlike the 1.0 restored after each test, together
        // with a package body to download.
        backend.version = "1.1";
        backend.apk = "new package".getBytes();
        Intent next = waitForStart(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The launcher hands the update flag and the download URL to the home screen as extras.
        assertTrue(next.getBooleanExtra("isUpdate", false));
        assertEquals(backend.downloadUrl, next.getStringExtra("downloadUrl"));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        // Building the home screen must send an APP_UPDATE broadcast and show the upgrade dialog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "APP_UPDATE".equals(i.getAction())));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本升级", shadowOf(update).getTitle().toString());
        // 立即更新 off wifi asks first; 继续 downloads the package and hands it to the installer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> latestDialog(InputDialog.class) != null);
        InputDialog ask = latestDialog(InputDialog.class);
        assertEquals("继续", ask.ensureView.getText().toString());
        ask.ensureView.performClick();
        Intent install = waitForStart(index);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galvabex.rijie.myprovider", install.getData().getAuthority());
        // The saved file must match the package body served by the back end byte for byte.
        assertArrayEquals(backend.apk, Files.readAllBytes(new File(index.getExternalFilesDir(null), "rijiehelper.apk").toPath()));

        backend.version = "1.0";
        ShadowDialog.reset();
        // Started intents are recorded app-wide, so the earlier ones are cleared before waiting
        // for the next launcher's start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        next = waitForStart(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("isUpdate", true));
        Robolectric.buildActivity(IndexActivity.class, next).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsFourTabsAndSwapsIcons() {
        // The user is signed in with a company before the home screen is built.
        signIn("13800000101", "甲公司");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        String[] titles = index.getResources().getStringArray(R.array.tabhost_index);
        TabWidget tabs = index.tabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.label)).getText().toString());
        }
        assertIcons(index, 0);

        // Clicking the third tab's view must switch tabs, show the schedule fragment under its
        // title tag and swap the icons.
        tabs.getChildTabViewAt(2).performClick();
        idle();
        assertEquals(2, index.tabHost.getCurrentTab());
        assertTrue(index.getSupportFragmentManager().findFragmentByTag(titles[2]) instanceof ScheduleFragment);
        assertTrue(index.getSupportFragmentManager().findFragmentByTag(titles[2]).isVisible());
        assertIcons(index, 2);
    }

    // Each icon is compared by the resource id its drawable was created from: the selected tab
    // must use tabIconsSelected, every other tab tabIcons.
    static void assertIcons(IndexActivity index, int selected) {
        for (int i = 0; i < 4; i++) {
            ImageView icon = index.tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon);
            int expected = i == selected ? index.tabIconsSelected[i] : index.tabIcons[i];
            assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void kickOutClearsLoginAndOpensLoginExceptOnRegistryScreens() {
        signIn("13800000102", null);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle();
        // A second login on the back end replaces this user's token, so the app's stored token is
        // refused on its next request.
        backend.call("/login/login.php", params("mobile", "13800000102", "passwd", "123456")); // another device
        ShadowDialog.reset();
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/rijie/info.php", ""), 1, new Handler(Looper.getMainLooper()));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他终端登录，请重新登录！", shadowOf(dialog).getMessage().toString());
        // The session is cleared as soon as the refusal arrives, before the dialog is answered.
        assertFalse(AppUtils.isLoggedIn(store()));
        assertEquals("", store().prefs.getString("apptoken", ""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next;
        // Intents without a component, such as the permission request, are skipped until the
        // explicit intent for the login screen comes up.
        do next = shadowOf(index).getNextStartedActivity(); while (next.getComponent() == null); // skips the permission request
        assertEquals(LoginActivity.class, activityClass(next));
        assertTrue(index.isFinishing());

        // On a screen of ActivityRegistry (here the login screen) the reply changes nothing.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A marker staff id of "7" shows whether the stored session is cleared by the reply.
        store().editor.putString("staffid", "7").commit();
        ShadowDialog.reset();
        // The token-error reply is fed straight to the response handler, with no request made.
        NetworkClient.handleResponse(NetworkClient.getInstance(), "{\"ret\":0,\"errorcode\":\"apptoken error\"}");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Both the missing dialog and the kept marker show that the reply was ignored on this
        // screen.
        assertEquals("7", store().getStaffId());
    }

    /** CrashHandler ends the process with System.exit: a SecurityManager refuses that exit so the test JVM lives. */
    @Test
    public void crashReportToastsUploadsAndFinishes() throws Exception {
        signIn("13800000104", null);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the log is only kept on writable storage
        SecurityManager sm = System.getSecurityManager();
        // checkPermission allows everything, so the old manager can be restored afterwards. Only
        // exit is refused, with its status in the message.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        Throwable[] end = new Throwable[1];
        // The handler runs on its own thread, so the refused exit ends only that thread.
        Thread crash = new Thread(() -> CrashHandler.instance.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        // The SecurityException thrown by the refused exit is caught here and kept for the final
        // assertion.
        crash.setUncaughtExceptionHandler((t, e) -> end[0] = e);
        try {
            crash.start();
            idleUntil(() -> !crash.isAlive());
        } finally {
            // The old manager is restored even if the wait times out, so later tests can exit
            // normally.
            System.setSecurityManager(sm);
        }
        assertEquals(index.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
        // Exactly one crash report must reach the back end, tagged with the signed-in staff id and
        // carrying a non-empty log.
        assertEquals(1, backend.crashes.size());
        assertEquals(store().getStaffId(), backend.crashes.get(0).staffid);
        assertTrue(backend.crashes.get(0).data.length > 0);
        assertTrue(index.isFinishing());
        // The message shows that the handler asked to exit with status 0.
        assertEquals("exit 0", end[0].getMessage());
    }
}
