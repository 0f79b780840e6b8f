/*
 * Robolectric tests of the account screens: login, registration, password reset and change,
 * profile edit with photo pick, crop and upload, and account cancellation. Each test seeds users
 * through the stub back end inherited from AppTestBase, either with register and signIn or with
 * direct backend.call requests. It then types into views by id, clicks, and waits for toasts or
 * started intents with the base class's looper helpers. Local field checks answer on the click
 * itself, so toastOf reads them at once. Server answers arrive later, so awaitToast polls the main
 * looper until the expected text shows. Results are checked in PrefsStore and in the back end's
 * in-memory maps.
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.client.app.ui.mine.MyFragment;
import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.login.LoginActivity;
import com.galvabex.rijie.activity.login.PassModifyActivity;
import com.galvabex.rijie.activity.login.PassResetActivity;
import com.galvabex.rijie.activity.login.RegActivity;
import com.galvabex.rijie.activity.my.InfoEditActivity;
import com.galvabex.rijie.activity.setting.AccountCancelActivity;
import com.galvabex.rijie.activity.setting.AccountTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import app.core.PrefsStore;
import app.dialog.InputDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * setup() drives the activity through creation to a resumed, visible state. Screens that need
     * extras from a captured intent are built with Robolectric.buildActivity and that intent
     * instead.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /**
     * The cast works for EditText inputs because they are TextViews. An id that is not a TextView
     * throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it shows at once (field checks answer without a request). */
    static String toastOf(Activity a, int id) {
        // Resetting first keeps a toast from an earlier step from being returned as this click's
        // answer.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Nothing is reset here, so a matching toast that is already the latest one satisfies the wait
     * at once.
     */
    static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pending transactions are run so the fragment of the fourth tab is attached before it is
     * looked up under its tab title.
     */
    static MyFragment mineTab(IndexActivity index) {
        index.tabHost.setCurrentTab(3);
        index.getSupportFragmentManager().executePendingTransactions();
        return (MyFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[3]);
    }

    @Test
    public void loginStoresUserAndOpensHome() {
        // A company is created for the new user before logging in, so the login reply carries the
        // company fields checked below.
        String token = (String) register("13800000101", "123456").get("apptoken");
        backend.call("/rijie/add.php", params("apptoken", token, "name", "甲劳务"));
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mobile, "13800000101");
        type(login, R.id.passwd, "123456");
        login.loginButton.performClick();
        // waitForStart polls until the login screen records a started intent.
        assertEquals(IndexActivity.class, activityClass(waitForStart(login)));
        assertTrue(login.isFinishing());
        PrefsStore prefs = login.prefs;
        // The stored token must be a key of the back end's token map, whose value is the staff id
        // compared on the next line.
        assertTrue(backend.tokens.containsKey(prefs.prefs.getString("apptoken", "")));
        assertEquals(String.valueOf(backend.tokens.get(prefs.prefs.getString("apptoken", ""))), prefs.getStaffId());
        assertEquals("张三", prefs.getName());
        assertEquals("13800000101", prefs.prefs.getString("mobile", ""));
        assertEquals("甲劳务", prefs.getRijie());
        assertTrue(prefs.getRijieId() > 0);
        assertEquals(1, prefs.getStaffState());
        assertEquals(backend.companies.get(String.valueOf(prefs.getRijieId())).state, prefs.getRijieState());
        // The default of -9 makes a missing maxnum entry fail the comparison instead of matching
        // by chance.
        assertEquals(backend.companies.get(String.valueOf(prefs.getRijieId())).maxnum, prefs.prefs.getInt("maxnum", -9));
        assertEquals(1, prefs.prefs.getInt("staffnum", 0));
    }

    @Test
    public void loginChecksFieldsAndShowsServerMessage() {
        register("13800000102", "123456");
        LoginActivity login = open(LoginActivity.class);
        assertEquals("请输入正确的手机号", toastOf(login, R.id.login));
        type(login, R.id.mobile, "1380000010");
        assertEquals("请输入正确的手机号", toastOf(login, R.id.login));
        type(login, R.id.mobile, "13800000102");
        assertEquals("请输入密码", toastOf(login, R.id.login));
        type(login, R.id.passwd, "654321");
        login.loginButton.performClick();
        awaitToast("手机号或密码错误");
        assertTrue(login.loginButton.isEnabled());
        assertFalse(login.isFinishing());
        assertEquals("", login.prefs.getStaffId());
    }

    @Test
    public void loginLinksToRegisterAndReset() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.reg).performClick();
        assertEquals(RegActivity.class, activityClass(shadowOf(login).getNextStartedActivity()));
        login.findViewById(R.id.pass_reset).performClick();
        assertEquals(PassResetActivity.class, activityClass(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void registerSendsCodeCountsDownAndFillsLogin() {
        // The back end will answer the code request with 60 seconds, which sets the countdown
        // asserted below.
        backend.codeInterval = 60;
        // The login screen is opened first and kept, so the test can check that a successful
        // registration fills in its mobile field.
        LoginActivity login = open(LoginActivity.class);
        RegActivity reg = open(RegActivity.class);
        type(reg, R.id.mobile, "13800000103");
        reg.sendButton.performClick();
        awaitToast("验证码已发送");
        assertEquals("60秒后重新获取", reg.sendButton.getText().toString());
        assertFalse(reg.sendButton.isEnabled());
        // Advancing the main looper clock 61 seconds runs the whole 60-second countdown, after
        // which the button reads its retry text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", reg.sendButton.getText().toString());
        assertTrue(reg.sendButton.isEnabled());

        // The code is read from what the back end recorded for this number, so it always matches.
        type(reg, R.id.code, backend.smsCodes.get("13800000103"));
        type(reg, R.id.name, "王五");
        type(reg, R.id.passwd, "123456");
        type(reg, R.id.re_pass, "123456");
        reg.regButton.performClick();
        awaitToast("注册成功，请登录");
        assertTrue(reg.isFinishing());
        assertEquals("13800000103", login.mobileInput.getText().toString());
        // A direct login against the back end proves the account exists with the chosen password.
        assertEquals(1, backend.call("/login/login.php", params("mobile", "13800000103", "passwd", "123456")).get("ret"));
    }

    @Test
    public void registerChecksFieldsAndServerRefusals() {
        // The number is registered beforehand, so the later send-code request is refused as
        // already registered.
        register("13800000104", "123456");
        RegActivity reg = open(RegActivity.class);
        assertEquals("请输入正确的手机号", toastOf(reg, R.id.send));
        assertEquals("请输入正确的手机号", toastOf(reg, R.id.reg));
        type(reg, R.id.mobile, "13800000104");
        assertEquals("请输入短信验证码", toastOf(reg, R.id.reg));
        // Any six digits pass the local check. The wrong code is only caught by the server after
        // the register click.
        type(reg, R.id.code, "000000");
        assertEquals("请输入姓名", toastOf(reg, R.id.reg));
        type(reg, R.id.name, "王五");
        assertEquals("请设置登录密码", toastOf(reg, R.id.reg));
        type(reg, R.id.passwd, "12345");
        assertEquals("密码长度不能少于6位", toastOf(reg, R.id.reg));
        type(reg, R.id.passwd, "123456");
        assertEquals("请再次输入密码", toastOf(reg, R.id.reg));
        type(reg, R.id.re_pass, "123457");
        assertEquals("两次输入的密码不一致", toastOf(reg, R.id.reg));
        // Sending a code only needs the mobile, so it runs even while the repeated password still
        // mismatches.
        reg.sendButton.performClick();
        awaitToast("该手机号已注册");
        assertTrue(reg.sendButton.isEnabled());
        type(reg, R.id.re_pass, "123456");
        reg.regButton.performClick();
        awaitToast("验证码错误");
        assertTrue(reg.regButton.isEnabled());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void passResetSendsCodeAndSetsNewPassword() {
        register("13800000105", "123456"); // leaves codeInterval 0: the reply's seconds 0 falls back to 180
        PassResetActivity reset = open(PassResetActivity.class);
        type(reset, R.id.mobile, "13800000105");
        reset.sendCodeButton.performClick();
        awaitToast("验证码已发送");
        assertEquals("180秒后重新获取", reset.sendCodeButton.getText().toString());
        type(reset, R.id.code, backend.smsCodes.get("13800000105"));
        type(reset, R.id.newpass, "654321");
        type(reset, R.id.newpass_again, "654321");
        reset.submitButton.performClick();
        awaitToast("密码重置成功，请登录");
        assertTrue(reset.isFinishing());
        assertEquals(1, backend.call("/login/login.php", params("mobile", "13800000105", "passwd", "654321")).get("ret"));
    }

    @Test
    public void passResetChecksFieldsAndServerRefusals() {
        // The account is registered so that the code check, not a missing user, is what refuses
        // the final submit.
        register("13800000106", "123456");
        PassResetActivity reset = open(PassResetActivity.class);
        assertEquals("请输入正确的手机号", toastOf(reset, R.id.send));
        // With mobile and code still empty, submit's first complaint is about the new password, so
        // those two fields are not checked locally before it.
        assertEquals("请输入新密码", toastOf(reset, R.id.submit));
        type(reset, R.id.newpass, "65432");
        assertEquals("密码长度不能少于6位", toastOf(reset, R.id.submit));
        type(reset, R.id.newpass, "654321");
        assertEquals("请再次输入密码", toastOf(reset, R.id.submit));
        type(reset, R.id.newpass_again, "654320");
        assertEquals("两次输入的密码不一致", toastOf(reset, R.id.submit));
        // This number is never registered in this class, whose back end lives for all its tests,
        // so the server refuses sending it a code.
        type(reset, R.id.mobile, "13800000199");
        reset.sendCodeButton.performClick();
        awaitToast("该手机号未注册");
        type(reset, R.id.mobile, "13800000106");
        // The fake code passes the local checks and is refused by the server.
        type(reset, R.id.code, "000000");
        type(reset, R.id.newpass_again, "654321");
        reset.submitButton.performClick();
        awaitToast("验证码错误");
        assertTrue(reset.submitButton.isEnabled());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void passModifyChangesPasswordAndClosesEditor() {
        // Sign-in stores the password 123456, which the old-password field must match.
        signIn("13800000107", null);
        InfoEditActivity info = open(InfoEditActivity.class);
        info.findViewById(R.id.layout_pass_modify).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(PassModifyActivity.class, activityClass(next));
        // The modify screen is built from the intent the editor started, so it gets whatever
        // extras the editor passed.
        PassModifyActivity modify = Robolectric.buildActivity(PassModifyActivity.class, next).setup().get();
        type(modify, R.id.oldpass, "123456");
        type(modify, R.id.newpass, "abcdef");
        type(modify, R.id.newpass_again, "abcdef");
        modify.submitButton.performClick();
        awaitToast("密码修改成功");
        assertTrue(modify.isFinishing());
        // The editor closes asynchronously after the password change, so the test waits for it
        // instead of asserting at once.
        idleUntil(info::isFinishing);
        assertEquals(1, backend.call("/login/login.php", params("mobile", "13800000107", "passwd", "abcdef")).get("ret"));
    }

    @Test
    public void passModifyChecksFieldsAndOldPassword() {
        signIn("13800000108", null);
        // Opened directly, since only field checks and the server's old-password answer are
        // tested.
        PassModifyActivity modify = open(PassModifyActivity.class);
        assertEquals("请输入原密码", toastOf(modify, R.id.submit));
        type(modify, R.id.oldpass, "111111");
        assertEquals("请输入新密码", toastOf(modify, R.id.submit));
        type(modify, R.id.newpass, "abcde");
        assertEquals("密码长度不能少于6位", toastOf(modify, R.id.submit));
        type(modify, R.id.newpass, "abcdef");
        assertEquals("请再次输入密码", toastOf(modify, R.id.submit));
        type(modify, R.id.newpass_again, "abcdeg");
        assertEquals("两次输入的密码不一致", toastOf(modify, R.id.submit));
        type(modify, R.id.newpass_again, "abcdef");
        modify.submitButton.performClick();
        // The old password typed, 111111, differs from the 123456 set by signIn, so the server
        // refuses it.
        awaitToast("原密码错误");
        assertTrue(modify.submitButton.isEnabled());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void infoEditChangesNameAndMineTab() {
        signIn("13800000109", null);
        // The home screen with its mine tab is built first, so the test can check that a name
        // change reaches the already shown fragment.
        MyFragment mine = mineTab(Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get());
        InfoEditActivity info = open(InfoEditActivity.class);
        assertEquals("张三", info.nameInput.getText().toString());
        type(info, R.id.name, "");
        assertEquals("请输入姓名", toastOf(info, R.id.layout_submit));
        type(info, R.id.name, "李四");
        info.findViewById(R.id.layout_submit).performClick();
        awaitToast("修改成功");
        assertEquals("李四", info.prefs.getName());
        assertEquals("李四", mine.nameView.getText().toString());
        // The back end keys users by the integer staff id, hence the conversion from the stored
        // string.
        assertEquals("李四", backend.users.get(Integer.valueOf(info.prefs.getStaffId())).name);
    }

    @Test
    public void infoEditPicksCropsAndUploadsPhoto() throws Exception {
        signIn("13800000110", null);
        MyFragment mine = mineTab(Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get());
        // The controller is kept so the same screen can be recreated later, as happens during a
        // real crop.
        ActivityController<InfoEditActivity> screen = Robolectric.buildActivity(InfoEditActivity.class, new Intent()).setup();
        InfoEditActivity picker = screen.get();
        picker.findViewById(R.id.icon_edit).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The pick result carries a media content URI, and the screen must answer it by starting a
        // crop intent.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test plays the crop app: it writes a 40 by 40 JPEG to the path the screen gave as
        // crop output.
        try (FileOutputStream out = new FileOutputStream(picker.cropUri.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        InfoEditActivity info = screen.recreate().get(); // the system rebuilt the screen while cropping
        // The result reaches the recreated instance with null data, so the upload must come from
        // the file written above.
        info.onActivityResult(12, Activity.RESULT_OK, null);
        // The progress dialog exists while the upload runs and is cleared once the photo URL is
        // stored, as asserted after the wait.
        assertNotNull(info.progressDialog);
        idleUntil(() -> !info.prefs.prefs.getString("photourl", "").isEmpty());
        assertEquals(backend.users.get(Integer.valueOf(info.prefs.getStaffId())).photourl, info.prefs.prefs.getString("photourl", ""));
        assertEquals(null, info.progressDialog);
        idle();
        // Extra idling lets the mine tab load the new photo. Its width of 40 matches the bitmap
        // written during the crop.
        assertEquals(40, ((BitmapDrawable) mine.iconView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void accountCancelMasksMobileConfirmsAndEndsSession() {
        // The mobile is first cleared to check the title shown when no number is stored, then
        // restored for the masked form.
        PrefsStore prefs = signIn("13800000111", null);
        prefs.setMobile("");
        assertEquals("将所绑定的账号注销", ((TextView) open(AccountCancelActivity.class).findViewById(R.id.top)).getText().toString());
        prefs.setMobile("13800000111");
        Integer staffId = Integer.valueOf(prefs.getStaffId());
        // A home screen with its mine tab is built so the test can check that it closes once the
        // session ends.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        mineTab(index);
        AccountCancelActivity cancel = open(AccountCancelActivity.class);
        // The mask keeps the first three and last two digits: 13800000111 has 11 digits, so 11
        // minus 5 gives six stars, shown as 138******11.
        assertEquals("将138******11所绑定的账号注销", ((TextView) cancel.findViewById(R.id.top)).getText().toString());
        TextView tip = cancel.findViewById(R.id.tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        Intent next = shadowOf(cancel).getNextStartedActivity();
        assertEquals(AccountTipActivity.class, activityClass(next));
        AccountTipActivity agreement = Robolectric.buildActivity(AccountTipActivity.class, next).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.content)).length() > 0);

        cancel.findViewById(R.id.cancel).performClick();
        // Cancellation asks through an InputDialog, and only its confirm view sends the request.
        InputDialog dialog = latestDialog(InputDialog.class);
        dialog.ensureView.performClick();
        awaitToast("账号已注销");
        assertTrue(cancel.isFinishing());
        assertFalse(backend.users.containsKey(staffId));
        // The home screen finishes asynchronously, after which the token is cleared and the login
        // screen has been started.
        idleUntil(index::isFinishing);
        assertEquals("", prefs.prefs.getString("apptoken", ""));
        assertEquals(LoginActivity.class, activityClass(shadowOf(index).getNextStartedActivity()));
    }
}
