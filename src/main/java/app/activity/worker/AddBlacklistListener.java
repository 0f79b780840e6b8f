/*
 * Each click builds a new blacklist form, connects it back to the screen through a BlacklistHost,
 * and shows it.
 */
package app.activity.worker;

import android.view.View;

import com.galvabex.rijie.activity.worker.BlacklistActivity;

import app.activity.callback.BlacklistHost;
import app.dialog.BlacklistDialog;

/**
 * 打开拉黑表单；表单打开期间读到的身份证会填入姓名和身份证号
 */
public class AddBlacklistListener implements View.OnClickListener {
    public final BlacklistActivity activity;

    public AddBlacklistListener(BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BlacklistDialog dialog = new BlacklistDialog(activity);
        dialog.callback = new BlacklistHost(activity);
        // The screen keeps the latest form so incoming card data can reach it; a later click
        // replaces this reference.
        activity.blacklistDialog = dialog;
        dialog.show();
    }
}
