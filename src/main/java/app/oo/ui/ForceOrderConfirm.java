package app.oo.ui;

import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.dialog.InputDialog;

public class ForceOrderConfirm implements InputDialog.ConfirmListener {

    public final OODetailActivity activity;

    public final String idCardNo;

    public final String name;

    public ForceOrderConfirm(OODetailActivity enclosing, final String idCardNo, final String name) {
        this.activity = enclosing;
        this.idCardNo = idCardNo;
        this.name = name;
    }

    @Override
    public void onConfirm(String text) {
        // The dialog text is ignored. The ID number and name fixed at construction are passed instead.
        OODetailActivity.addOrderFromCard(activity, idCardNo, name, true);
    }

}
