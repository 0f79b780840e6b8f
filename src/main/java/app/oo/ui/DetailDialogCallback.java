package app.oo.ui;

import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.dialog.InputDialog;

public class DetailDialogCallback implements InputDialog.ConfirmListener {

    public final OODetailActivity activity;

    public final String orderKey;

    public final String orderValue;

    public DetailDialogCallback(OODetailActivity enclosing, final String orderKey, final String orderValue) {
        this.activity = enclosing;
        this.orderKey = orderKey;
        this.orderValue = orderValue;
    }

    @Override
    public void onConfirm(String text) {
        // The dialog text is ignored. The key and value fixed at construction are passed instead.
        OODetailActivity.addOrderFromCard(activity, orderKey, orderValue, true);
    }

}
