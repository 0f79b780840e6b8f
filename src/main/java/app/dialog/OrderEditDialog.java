/*
 * Shows an edit form for one order. The constructor at once requests the order's details, and the
 * reply arrives on the main-thread OrderHandler as message 1, where it is parsed into an Order and
 * bound into the views. The picker and radio-button listeners write back into dateView, timeView
 * and duty, and OrderSubmitListener validates those fields and posts them, with the reply arriving
 * as message 2. A successful save broadcasts the updated Order locally and closes the dialog; any
 * other reply re-enables the submit button and leaves the dialog open.
 */
package app.dialog;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import app.helper.JsonUtils;
import app.core.NetworkClient;
import app.core.ToastUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OrderEditDialog extends Dialog {
    /**
     * 0 means no shift chosen, and OrderSubmitListener refuses to submit while it is 0; the radio
     * listeners and bindOrder set it to 1, 2 or 3.
     */
    public int duty = 0;
    public Order order;
    public TextView companyView;
    public EditText channelInput;
    public EditText priceInput;
    /**
     * Sent with both the detail request and the edit request; the loaded Order is not used to
     * build those URLs.
     */
    public String orderId;
    public OrderHandler handler;
    public TextView dateView;
    public TextView timeView;
    public RadioButton dawnButton;
    public RadioButton dayButton;
    public RadioButton nightButton;
    public TextView submitView;
    /**
     * Created by OrderSubmitListener on the first submit and reused; the handler dismisses it and
     * sets it back to null when the reply arrives.
     */
    public UploadDialog loadingDialog;

    public OrderEditDialog(Context context, String orderId) {
        super(context);
        this.orderId = orderId;
        // The handler runs on the main looper, so its message handling may touch the views
        // directly.
        this.handler = new OrderHandler(context.getMainLooper(), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_order, null);

        companyView = view.findViewById(R.id.company);
        channelInput = view.findViewById(R.id.channel);
        priceInput = view.findViewById(R.id.price);

        dateView = view.findViewById(R.id.date);
        dateView.setOnClickListener(new DatePickerClickListener(OrderEditDialog.this));
        timeView = view.findViewById(R.id.time);
        timeView.setOnClickListener(new TimePickerClickListener(OrderEditDialog.this));

        dawnButton = view.findViewById(R.id.rb_dawn);
        dawnButton.setOnCheckedChangeListener(new DawnCheckedListener(OrderEditDialog.this));
        dayButton = view.findViewById(R.id.rb_day);
        dayButton.setOnCheckedChangeListener(new DayCheckedListener(OrderEditDialog.this));
        nightButton = view.findViewById(R.id.rb_night);
        nightButton.setOnCheckedChangeListener(new NightCheckedListener(OrderEditDialog.this));

        submitView = view.findViewById(R.id.ensure);
        submitView.setOnClickListener(new OrderSubmitListener(OrderEditDialog.this));
        TextView cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new OrderCancelListener(OrderEditDialog.this));

        // The detail fetch starts during construction, before the dialog is shown; until its reply
        // arrives, order stays null and the fields are empty.
        String url = JsonUtils.buildUrl(JsonUtils.builder("orderid="), orderId, "/oo/order_detail.php");
        NetworkClient.getInstance().sendGet(url, 1, handler);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    /**
     * Requires a non-null order; updateOrder calls this only after that check.
     */
    public final void bindOrder() {
        dateView.setText(order.getDay());

        // A type outside 1 to 3 checks no button but still sets duty, and a non-zero value passes
        // the submit check.
        duty = order.getType();
        switch (duty) {
            case 1:
                // setChecked fires the matching checked listener, which writes the same code back
                // into duty.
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

        // A null or empty price becomes "", so setSelection always gets a valid length.
        String price = "";
        if (!TextUtils.isEmpty(order.getPrice())) {
            price = order.getPrice();
        }
        priceInput.setText(price);
        priceInput.setSelection(price.length());

        companyView.setText(order.getCompany());
        channelInput.setText(order.getChannel());
    }

    public static class OrderHandler extends Handler {
        /**
         * The handler holds the dialog weakly, so a pending reply does not keep a closed dialog in
         * memory; once the dialog has been collected, messages are dropped.
         */
        public final WeakReference<OrderEditDialog> dialogRef;

        public OrderHandler(Looper looper, OrderEditDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Message 1 is the reply to the detail request sent by the constructor.
                    dialogRef.get().updateOrder((String) msg.obj);
                    break;
                case 2:
                    // Message 2 is the reply to the edit request posted by OrderSubmitListener.
                    OrderEditDialog dialog = dialogRef.get();
                    String result = (String) msg.obj;
                    // The submit button and loading dialog are restored before the reply is
                    // examined, so every outcome, including "error", makes the form usable again.
                    dialog.submitView.setClickable(true);
                    dialog.submitView.setEnabled(true);
                    if (dialog.loadingDialog != null) {
                        dialog.loadingDialog.dismiss();
                        dialog.loadingDialog = null;
                    }

                    if (result.equals("error")) {
                        break;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        int ret = obj.optInt("ret", 0);
                        // On ret 1, an OO_ORDER_EDIT intent carrying the parsed Order is handed to
                        // LocalBroadcastManager, and the dialog closes. Otherwise the server message is shown and
                        // the dialog stays open.
                        if (ret == 1) {
                            Intent intent = new Intent();
                            intent.setAction("OO_ORDER_EDIT");
                            Gson gson = new Gson();
                            intent.putExtra("orderInfo", gson.fromJson(obj.optString("orderInfo"), Order.class));
                            LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);

                            dialog.dismiss();
                        } else {
                            String message = obj.optString("message");
                            ToastUtil.showToast(dialog.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses a detail reply: "error" or unparsable text leaves the form unchanged, and a missing
     * orderInfo leaves order null and skips binding.
     */
    private void updateOrder(String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(result);

            this.order = new Gson().fromJson(obj.optString("orderInfo"), Order.class);
            if (this.order != null) {
                bindOrder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
