/*
 * Edits the OO record identified by ooid. The constructor wires the text fields and the radio
 * listeners, then requests /oo/detail.php with reply code 1. OoEditHandler parses the reply's
 * ooInfo into oo and calls fillForm, which fills the text fields and checks one button in each
 * radio group. A reply with code 2 re-enables the edit button and hides the loading dialog; on ret
 * 1 it broadcasts OO_EDIT with the returned record and closes the dialog. fillTypeInfo loads the
 * price and time fields for one of the type codes 1, 2 and 3, which match the dawn, day and night
 * buttons and the infos keys "dawn", "midday" and "night".
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OO;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.core.NetworkClient;
import app.util.AppUtils;

public class OoEditDialog extends Dialog {
    /**
     * These four values mirror the radio groups. fillForm copies them from oo, and they stay 0
     * until then.
     */
    public int type = 0;
    public int recommend = 0;
    public int stop = 0;
    public int filled = 0;
    public String ooid;
    /**
     * oo stays null until a code 1 reply parses. fillForm and fillTypeInfo read it without a
     * check, so they only work after that.
     */
    public OO oo;

    public RadioButton dawnButton;
    public RadioButton dayButton;
    public RadioButton nightButton;
    public RadioButton recommendButton;
    public RadioButton notRecommendButton;
    public RadioButton stopButton;
    public RadioButton recruitButton;
    public RadioButton filledButton;
    public RadioButton notFilledButton;
    public EditText priceEdit;
    public EditText companyEdit;
    public EditText channelEdit;
    public EditText gathertimeEdit;
    public EditText worktimeEdit;
    public EditText introEdit;
    public OoEditHandler handler;
    public TextView editButton;
    public UploadDialog loadingDialog;

    public OoEditDialog(Context context, String oid) {
        super(context);
        ooid = oid;
        handler = new OoEditHandler(context.getMainLooper(), this);

        View inflaterView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_oo, null);
        companyEdit = ((EditText) inflaterView.findViewById(R.id.company));
        channelEdit = ((EditText) inflaterView.findViewById(R.id.channel));
        priceEdit = ((EditText) inflaterView.findViewById(R.id.price));
        gathertimeEdit = inflaterView.findViewById(R.id.gathertime);
        worktimeEdit = inflaterView.findViewById(R.id.worktime);
        introEdit = inflaterView.findViewById(R.id.intro);
        // Only gathertime gets a text watcher.
        gathertimeEdit.addTextChangedListener(new TextChangeWatcher(this));

        notFilledButton = inflaterView.findViewById(R.id.rb_not_fill);
        filledButton = inflaterView.findViewById(R.id.rb_fill);

        dawnButton = inflaterView.findViewById(R.id.rb_dawn);
        dawnButton.setOnCheckedChangeListener(new OoDawnCheckedListener(this));

        dayButton = inflaterView.findViewById(R.id.rb_day);
        dayButton.setOnCheckedChangeListener(new OoDayCheckedListener(this));

        nightButton = inflaterView.findViewById(R.id.rb_night);
        nightButton.setOnCheckedChangeListener(new OoNightCheckedListener(this));

        recommendButton = inflaterView.findViewById(R.id.rb_recommend);
        recommendButton.setOnCheckedChangeListener(new RecommendOnListener(this));
        notRecommendButton = inflaterView.findViewById(R.id.rb_not_recommend);
        notRecommendButton.setOnCheckedChangeListener(new RecommendOffListener(this));

        stopButton = inflaterView.findViewById(R.id.rb_stop);
        stopButton.setOnCheckedChangeListener(new StopOnListener(this));
        recruitButton = inflaterView.findViewById(R.id.rb_recruit);
        recruitButton.setOnCheckedChangeListener(new StopOffListener(this));

        filledButton.setOnCheckedChangeListener(new FilledOnListener(this));
        notFilledButton.setOnCheckedChangeListener(new FilledOffListener(this));

        editButton = inflaterView.findViewById(R.id.edit);
        editButton.setOnClickListener(new SubmitClickListener(this));

        TextView buttonCancel = (TextView) inflaterView.findViewById(R.id.cancel);
        buttonCancel.setOnClickListener(new OoEditCancelListener(this));

        // The reply comes back to the handler as what 1, which loads oo and fills the form.
        String query = "ooid=";
        query += ooid;
        NetworkClient.getInstance()
                .sendGet(AppUtils.buildUrl("/oo/detail.php", query), 1, handler);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(inflaterView);
    }

    public final void fillForm(){
        String price = oo.getPrice();
        // An empty price is replaced with the pay_unit_day string before it is shown.
        if (TextUtils.isEmpty(price)) {
            price = getContext().getString(R.string.pay_unit_day);
        }
        priceEdit.setText(price);
        introEdit.setText(oo.getIntro());
        companyEdit.setText(oo.getCompany());
        channelEdit.setText(oo.getChannel());
        gathertimeEdit.setText(oo.getGathertime());
        worktimeEdit.setText(oo.getWorktime());

        // A type outside 1 to 3 leaves all three shift buttons unchecked.
        type = oo.getType();
        // setChecked fires the change listeners attached in the constructor, so filling the form
        // can trigger their effects.
        switch (type){
            case 1:
                dawnButton.setChecked(true);
                break;
            case 2:
                dayButton.setChecked(true);
                break;
            case 3:
                nightButton.setChecked(true);
                break;
            default:
                break;
        }

        recommend = oo.getRecommend();
        // recommend, stop and filled are each treated as 1 versus anything else; for example, a
        // stop of 0 or 2 checks the recruit button.
        if (recommend == 1) {
            recommendButton.setChecked(true);
        } else {
            notRecommendButton.setChecked(true);
        }

        stop = oo.getStop();
        if (stop == 1) {
            stopButton.setChecked(true);
        } else {
            recruitButton.setChecked(true);
        }

        filled = oo.getFilled();
        if (filled == 1) {
            filledButton.setChecked(true);
        } else {
            notFilledButton.setChecked(true);
        }
    }

    // Fills price and times for the given shift type, preferring the values stored in the infos JSON
    public static void fillTypeInfo(OoEditDialog dialog, int type){
        // When type equals the record's own type, the top-level price and times are loaded first;
        // a matching infos entry, if present, then overwrites them.
        if (dialog.oo.getType() == type) {
            dialog.priceEdit.setText(dialog.oo.getPrice());
            dialog.gathertimeEdit.setText(dialog.oo.getGathertime());
            dialog.worktimeEdit.setText(dialog.oo.getWorktime());
        }

        try {
            // If infos does not parse, the exception is caught and the fields keep whatever the
            // step above set.
            JSONObject json = new JSONObject(dialog.oo.getInfos());
            JSONObject detail = null;
            // For example, type 2 reads the "midday" object. If it exists, optString gives "" for
            // any key it lacks, so an entry without "price" blanks the price field.
            switch (type) {
                case 1:
                    detail = json.optJSONObject("dawn");
                    break;
                case 2:
                    detail = json.optJSONObject("midday");
                    break;
                case 3:
                    detail = json.optJSONObject("night");
                    break;
                default:
                    break;
            }

            if (detail != null) {
                dialog.priceEdit.setText(detail.optString("price"));
                dialog.gathertimeEdit.setText(detail.optString("gathertime"));
                dialog.worktimeEdit.setText(detail.optString("worktime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class OoEditHandler extends Handler {
        public final WeakReference<OoEditDialog> dialogRef;

        public OoEditHandler(Looper looper, OoEditDialog dialog) {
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
                    OoEditDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    // An "error" reply or unparsable JSON leaves the form empty and oo null.
                    if (!TextUtils.equals(strRet, "error")) {
                        try {
                            JSONObject objRet = new JSONObject(strRet);
                            // ooInfo is read as text with optString and then parsed by Gson into
                            // an OO.
                            dialog.oo = new Gson().fromJson(objRet.optString("ooInfo"), OO.class);
                            dialog.fillForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 2: {
                    OoEditDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    // The edit button is re-enabled on every code 2 reply, including errors, so
                    // the user can submit again.
                    dialog.editButton.setClickable(true);
                    dialog.editButton.setEnabled(true);

                    if(dialog.loadingDialog != null) {
                        dialog.loadingDialog.dismiss();
                        dialog.loadingDialog = null;
                    }
                    if (!TextUtils.equals(strRet, "error")) {
                        try {
                            JSONObject objRet = new JSONObject(strRet);
                            // Only ret 1 broadcasts and closes the dialog; any other ret keeps it
                            // open and shows nothing.
                            if (objRet.optInt("ret") == 1) {
                                Intent intent = new Intent();
                                intent.setAction("OO_EDIT");
                                OO oo = new Gson().fromJson(objRet.optString("ooInfo"), OO.class);
                                // putExtra accepts the OO only as a Serializable or Parcelable, so
                                // receivers read it back under "ooInfo".
                                intent.putExtra("ooInfo", oo);
                                LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
