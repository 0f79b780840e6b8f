/*
 * Wraps the blacklist screen as the blacklist dialog's callback object and declares no members
 * beyond that reference.
 */
package app.activity.callback;

import com.galvabex.rijie.activity.worker.BlacklistActivity;

import app.dialog.BlacklistDialog;

/**
 * 拉黑表单所在的黑名单界面，BlacklistEnsureListener 通过它提交
 */
public class BlacklistHost implements BlacklistDialog.BlacklistCallback {
    public final BlacklistActivity activity;

    public BlacklistHost(BlacklistActivity activity) {
        this.activity = activity;
    }
}
