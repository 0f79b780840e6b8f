/*
 * Confirmation callback for an InputDialog: on confirm it ignores the typed text and calls
 * OODetailActivity.deleteOo on the activity it was built with.
 */
package app.oo.ui;

import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.dialog.InputDialog;

/**
 * 确认后删除OO的回调
 *
 */
public class DeleteOoConfirm implements InputDialog.ConfirmListener {

    public final OODetailActivity activity;

    public DeleteOoConfirm(OODetailActivity enclosing) {
        this.activity = enclosing;
    }

    @Override
    public void onConfirm(String text) {
        OODetailActivity.deleteOo(activity);
    }

}
