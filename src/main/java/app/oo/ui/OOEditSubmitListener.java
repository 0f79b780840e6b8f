/*
 * Validates the edit form and posts it to /oo/edit.php. Company, channel and intro are checked in
 * that order, and a toast names only the first empty one. When all three are filled, the submit
 * button is disabled and the form fields are gathered into one parameter map. The reply goes to
 * the activity's handler with request code 2.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OOEditActivity;

import java.util.HashMap;

import app.core.ToastUtil;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class OOEditSubmitListener implements View.OnClickListener {
    public final OOEditActivity activity;

    public OOEditSubmitListener(OOEditActivity targetActivity){
        activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(activity.companyInput.getText())){
            ToastUtil.showToast(activity, activity.getString(R.string.input_oo_company), Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(activity.channelInput.getText())){
            ToastUtil.showToast(activity, activity.getString(R.string.input_channel), Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(activity.introInput.getText())){
            ToastUtil.showToast(activity, activity.getString(R.string.input_oo_intro), Toast.LENGTH_SHORT);
            return;
        }

        // The button is disabled before the request so a second tap cannot send a duplicate post;
        // this listener never re-enables it.
        activity.optionButton.setClickable(false);
        activity.optionButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        // An ooid is sent only when the activity holds an existing record; a null info leaves the
        // key out of the request.
        if (activity.info != null) {
            params.put("ooid", activity.info.getOOid());
        }
        JsonUtils.putText(activity.introInput, params, "intro");
        JsonUtils.putText(activity.priceInput, params, "price");
        params.put("type", String.valueOf(activity.type));
        JsonUtils.putText(activity.companyInput, params, "company");
        JsonUtils.putText(activity.channelInput, params, "channel");
        JsonUtils.putText(activity.gatherTimeInput, params, "gathertime");
        // The last field goes in through putTextAndGetClient, which also returns the client used
        // for the post. Every put has run by the time postForm receives the map.
        JsonUtils.putTextAndGetClient(activity.workTimeInput, params, "worktime").postForm(
                AppUtils.buildUrl("/oo/edit.php", ""), 2, activity.handler, params);
    }
}
