/*
 * Runs a form that either adds a new OO entry or modifies an existing one. The screen starts in
 * add mode. An "oo" extra carries a full entry that fills the form at once, while an "ooid" extra
 * triggers a detail request whose reply fills it later. Replies reach OOEditHandler on the main
 * looper as what 1 for detail and 2 for submit. On a successful submit, a set info sends an
 * "OO_EDIT" broadcast with the server's updated entry; otherwise a plain "OO_ADD" broadcast goes
 * out. The screen then closes.
 */
package com.galvabex.rijie.activity.oo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OO;

import app.core.base.activity.BaseActivity;
import app.oo.ui.OOEditSubmitListener;
import app.oo.ui.OoEditDawnCheckListener;
import app.oo.ui.OoEditDayCheckListener;
import app.oo.ui.OoEditNightCheckListener;
import app.helper.JsonUtils;
import app.core.NetworkClient;
import app.core.ToastUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OOEditActivity extends BaseActivity{

    public String ooId;
    /**
     * Null in add mode, and with only an id it stays null until the detail reply arrives.
     * onSubmitResponse treats a non-null value as edit mode.
     */
    public OO info;
    public OOEditHandler handler;

    public EditText companyInput, channelInput, priceInput,
            gatherTimeInput, workTimeInput, introInput;

    public RadioButton dawnRadio, dayRadio, nightRadio;
    public TextView titleView, optionButton;

    /**
     * Shift choice: fillForm maps 1, 2 and 3 to the dawn, day and night radios, and 0 means none
     * was chosen.
     */
    public int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oo_edit);

        handler = new OOEditHandler(getMainLooper(), this);

        titleView = findViewById(R.id.title);
        companyInput = findViewById(R.id.company);
        channelInput = findViewById(R.id.channel);
        priceInput = findViewById(R.id.price);
        gatherTimeInput = findViewById(R.id.gathertime);
        workTimeInput = findViewById(R.id.worktime);
        introInput = findViewById(R.id.intro);

        optionButton = findViewById(R.id.option);

        dawnRadio = findViewById(R.id.rb_dawn);
        dawnRadio.setOnCheckedChangeListener(new OoEditDawnCheckListener(this));
        dayRadio = findViewById(R.id.rb_day);
        dayRadio.setOnCheckedChangeListener(new OoEditDayCheckListener(this));
        nightRadio = findViewById(R.id.rb_night);
        nightRadio.setOnCheckedChangeListener(new OoEditNightCheckListener(this));

        optionButton.setOnClickListener(new OOEditSubmitListener(this));

        titleView.setText(getString(R.string.add));
        optionButton.setText(getString(R.string.add));

        // The "oo" extra takes priority when both are present. With neither, both labels stay on
        // add and type stays 0.
        if(getIntent().hasExtra("oo")){
            info = (OO) getIntent().getSerializableExtra("oo");
            titleView.setText(getString(R.string.modify));
            optionButton.setText(getString(R.string.modify));
            fillForm();
        } else if(getIntent().hasExtra("ooid")){
            ooId = getIntent().getStringExtra("ooid");
            // The labels switch to modify right away, but the fields stay empty until
            // onDetailResponse fills them.
            NetworkClient.getInstance().sendGet(JsonUtils.buildUrl(JsonUtils.builder("ooid="), ooId, "/oo/detail.php"), 1, handler);
            titleView.setText(getString(R.string.modify));
            optionButton.setText(getString(R.string.modify));
        }

    }

    /**
     * Requires info to be non-null. Checking a radio fires the change listener set in onCreate, so
     * filling runs through the same listeners as a user tap. A type outside 1 to 3 checks no
     * radio.
     */
    public final void fillForm(){
        companyInput.setText(info.getCompany());
        channelInput.setText(info.getChannel());
        gatherTimeInput.setText(info.getGathertime());
        workTimeInput.setText(info.getWorktime());
        priceInput.setText(info.getPrice());
        introInput.setText(info.getIntro());
        type = info.getType();
        switch (type){
            case 1:
                dawnRadio.setChecked(true);
                break;
            case 2:
                dayRadio.setChecked(true);
                break;
            case 3:
                nightRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    public static class OOEditHandler extends Handler{

        public final WeakReference<OOEditActivity> activityRef;

        public OOEditHandler(Looper looper, OOEditActivity act) {
            super(looper);
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies for a collected activity are dropped.
            if(activityRef.get() == null)
                return;
            switch (msg.what){
                case 1:
                    onDetailResponse(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    onSubmitResponse(activityRef.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    public static void onDetailResponse(OOEditActivity activity, String response){
        // An "error" reply, a ret other than 1, an empty "ooInfo" or unreadable JSON all leave the
        // form as it was, with no message.
        if(TextUtils.equals(response, "error")){
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            int ret = object.optInt("ret");
            if(ret == 1){
                String ooInfoString = object.optString("ooInfo");
                if(!TextUtils.isEmpty(ooInfoString)){
                    // Only after this assignment does a later submit count as an edit.
                    activity.info = new Gson().fromJson(ooInfoString, OO.class);
                    activity.fillForm();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSubmitResponse(OOEditActivity activity, String response){
        if(!TextUtils.equals(response, "error")){
            try {
                JSONObject object = new JSONObject(response);
                int ret = object.optInt("ret");
                if(ret == 1){
                    Intent intent = new Intent();
                    if(activity.info != null){
                        // In edit mode the broadcast carries the entry parsed from the reply's
                        // "ooInfo", not the form values, so receivers get the server's saved copy.
                        String ooInfoString = object.optString("ooInfo");
                        OO info = new Gson().fromJson(ooInfoString, OO.class);
                        intent.setAction("OO_EDIT");
                        intent.putExtra("ooInfo", info);
                    } else {
                        intent.setAction("OO_ADD");
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, object.optString("message"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The button is re-enabled on every path, after "error", a rejected submit or a parse
        // failure, so the user can submit again. On success this runs after finish.
        activity.optionButton.setEnabled(true);
        activity.optionButton.setClickable(true);
    }

}
