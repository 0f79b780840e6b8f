/*
 * A long press on a row opens the edit dialog for its OO id, whether or not select mode is on.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.OoEditDialog;

import com.galvabex.rijie.model.OO;

public class OOItemLongClickListener implements View.OnLongClickListener {
    private final OO oo;
    private final OOAdapter adapter;

    public OOItemLongClickListener(OOAdapter adapter, OO oo) {
        this.adapter = adapter;
        this.oo = oo;
    }

    @Override
    public boolean onLongClick(View v) {
        new OoEditDialog(this.adapter.context, this.oo.getOOid()).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
