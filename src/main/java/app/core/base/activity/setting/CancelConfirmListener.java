/*
 * Confirm handler for the account-cancel dialog: it ignores the typed content and makes the cancel
 * request through the activity's static method.
 */
package app.core.base.activity.setting;

import app.dialog.InputDialog;

import com.galvabex.rijie.activity.setting.AccountCancelActivity;

public class CancelConfirmListener implements InputDialog.ConfirmListener {
    // 注销账号页面
    public final AccountCancelActivity accountCancelActivity;

    public CancelConfirmListener(AccountCancelActivity accountCancelActivity) {
        this.accountCancelActivity = accountCancelActivity;
    }

    @Override
    public void onConfirm(String content) {
        // 注销账号
        AccountCancelActivity.requestCancel(accountCancelActivity);
    }
}
