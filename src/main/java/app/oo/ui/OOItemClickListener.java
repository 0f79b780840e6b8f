/*
 * Handles a tap on a list row. In select mode it opens the edit dialog for the item's id.
 * Otherwise it starts the detail activity with the ooid and company extras.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import app.dialog.OoEditDialog;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.model.OO;

public class OOItemClickListener implements View.OnClickListener {
    private final OO oo;
    private final OOAdapter adapter;

    public OOItemClickListener(OOAdapter adapter, OO oo) {
        this.adapter = adapter;
        this.oo = oo;
    }

    @Override
    public void onClick(View v) {
        // selectMode is read at tap time, not at bind time, so switching modes takes effect
        // without a rebind.
        if (this.adapter.selectMode) {
            new OoEditDialog(this.adapter.context, this.oo.getOOid()).show();
            return;
        }
        Intent intent = new Intent(this.adapter.context, OODetailActivity.class);
        intent.putExtra("ooid", this.oo.getOOid());
        intent.putExtra("company", this.oo.getCompany());
        // The flag lets startActivity succeed when the adapter's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.startActivity(intent);
    }
}
