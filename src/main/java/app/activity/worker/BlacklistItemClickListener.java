/*
 * Opens the record dialog for one entry, built from that entry's fields at click time.
 */
package app.activity.worker;

import android.content.Context;
import android.view.View;

import com.galvabex.rijie.model.Blacklist;

import app.dialog.BlackInfoDialog;

/**
 * 显示此人的拉黑记录：显示 idcardno，按 realidcardno 查询
 */
public class BlacklistItemClickListener implements View.OnClickListener {
    public final Context context;
    public final Blacklist blacklist;

    public BlacklistItemClickListener(Context context, Blacklist blacklist) {
        this.context = context;
        this.blacklist = blacklist;
    }

    @Override
    public void onClick(View view) {
        // Argument order matters: the displayed number, then the number used for the query, then
        // the name.
        new BlackInfoDialog(context, blacklist.getIdcardno(), blacklist.getRealidcardno(), blacklist.getName()).show();
    }
}
