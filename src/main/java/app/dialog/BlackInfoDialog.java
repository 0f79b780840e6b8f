/*
 * Shows a dialog with an ID number and a name, fetches that person's blacklist records from the
 * server and lists each record as a row. The constructor builds the view and then calls
 * loadRecords, which sends a GET that replies with code 1 to BlackInfoHandler and shows a loading
 * spinner. The handler runs on the main looper, hides the spinner and fills blackLayout.
 * Dismissing the dialog also hides the spinner, so closing before the reply arrives does not leave
 * it on screen. The handler holds the dialog only weakly and drops replies once the dialog is
 * gone.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.BlackListRet;
import com.galvabex.rijie.model.Blacklist;

import java.lang.ref.WeakReference;
import java.util.List;

import app.core.NetworkClient;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class BlackInfoDialog extends Dialog implements DialogInterface.OnDismissListener {
    public BlackInfoHandler handler;
    public LinearLayout blackLayout;
    public UploadDialog loadingDialog;

    /**
     * displayIdcardno is only shown on screen, while idcardno is the value sent in the query, so
     * the two may differ.
     */
    public String displayIdcardno;
    public String idcardno;
    public String name;

    public BlackInfoDialog(Context context, String displayIdcardno,
            String idcardno, String name) {
        super(context);

        this.displayIdcardno = displayIdcardno;
        this.idcardno = idcardno;
        this.name = name;
        // The handler must exist before loadRecords runs, because the request delivers its reply
        // to it.
        handler = new BlackInfoHandler(context.getMainLooper(), this);

        View inflaterView = LayoutInflater.from(
                getContext()).inflate(
                R.layout.dialog_black_infos, null);

        ((TextView)inflaterView.findViewById(R.id.idcardno)).setText(this.displayIdcardno);
        ((TextView)inflaterView.findViewById(R.id.name)).setText(this.name);
        blackLayout = (LinearLayout) inflaterView.findViewById(R.id.layout_black);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);
        this.setContentView(inflaterView);
        // Runs last, after blackLayout has been looked up, so the reply handler has a layout to
        // fill.
        loadRecords();
    }

    private void loadRecords() {
        // For an idcardno of 1234 the query becomes "idcardno=1234", which buildUrl joins to the
        // path.
        String query = "idcardno=";
        query += idcardno;
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/worker/black_infos.php", query),
                1,
                handler);

        // The spinner is created only when none exists and is reused otherwise.
        if (loadingDialog == null) {
            loadingDialog = new UploadDialog(getContext(),
                    getContext().getString(R.string.loading),
                    R.drawable.upload_anim, R.style.DialogCustom);
            // A tap outside cannot close the spinner; only a reply or dismissing this dialog
            // removes it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check and reset make repeated dismiss calls harmless.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static class BlackInfoHandler extends Handler {
        public final WeakReference<BlackInfoDialog> dialogRef;

        public BlackInfoHandler(Looper looper, BlackInfoDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the dialog has been collected is ignored.
            if (dialogRef.get() == null) {
                return;
            }
            switch (msg.what){
                case 1: {
                    BlackInfoDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    // The spinner is hidden on every reply, including "error".
                    if (dialog.loadingDialog != null) {
                        dialog.loadingDialog.dismiss();
                        dialog.loadingDialog = null;
                    }
                    // An "error" reply leaves the list empty; any other text is parsed as a
                    // BlackListRet.
                    if (!strRet.equals("error")) {
                        BlackListRet ret = JsonUtils.fromJson(strRet, BlackListRet.class);
                        List<Blacklist> list = ret.getBlackList();

                        // Clearing first means a later reply replaces the rows instead of
                        // appending to them.
                        dialog.blackLayout.removeAllViews();
                        for (Blacklist blacklist : list) {
                            View item = LayoutInflater.from(dialog.getContext())
                                    .inflate(R.layout.item_black_info, null);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each row gets a 10dp gap above it, converted to pixels for the
                            // current screen.
                            params.topMargin = AppUtils.dp2px(dialog.getContext(), 10.0F);
                            item.setLayoutParams(params);

                            ((TextView)(item.findViewById(R.id.company))).setText(blacklist.getCompany());
                            ((TextView)(item.findViewById(R.id.time))).setText(blacklist.getCtime());
                            ((TextView)(item.findViewById(R.id.reason))).setText(blacklist.getReason());
                            dialog.blackLayout.addView(item);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
