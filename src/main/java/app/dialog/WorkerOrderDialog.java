/*
 * Shows an action sheet for one order. The header holds the worker's name, mobile number and
 * photo, and below it are three action rows: edit, move and cancel. Every row gets an
 * OrderActionClickListener bound to this dialog. WorkerOrderHandler takes server replies on the
 * main looper under three codes. Code 1 is an OO list used to pick a move target, code 2 is the
 * result of a move, and code 3 is the result of a cancel. Codes 2 and 3 report success through
 * local broadcasts and leave the dialog open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.ImageLoader;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyNetworkImageView;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.OOListRet;
import com.galvabex.rijie.model.Order;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core.RequestManager;
import app.core.ToastUtil;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class WorkerOrderDialog extends Dialog {
    public TextView titleView;
    public MyNetworkImageView iconView;
    public TextView mobileView;
    public IconTextView enterIcon;
    public LinearLayout titleLayout;
    public LinearLayout mobileLayout;
    public LinearLayout itemLayout;

    public WorkerOrderHandler handler;
    public Order order;

    public WorkerOrderDialog(Context context, Order order) {
        super(context);
        this.order = order;
        handler = new WorkerOrderHandler(context.getMainLooper(), this);

        View inflaterView = LayoutInflater.from(
                getContext()).inflate(
                R.layout.dialog_worker_order, null);

        titleLayout = (LinearLayout) inflaterView.findViewById(R.id.layout_title);
        titleView = (TextView) inflaterView.findViewById(R.id.title);
        iconView = (MyNetworkImageView) inflaterView.findViewById(R.id.icon);
        mobileLayout = (LinearLayout) inflaterView.findViewById(R.id.layout_mobile);
        mobileView = (TextView) inflaterView.findViewById(R.id.mobile);
        enterIcon = (IconTextView) inflaterView.findViewById(R.id.enter);
        itemLayout = (LinearLayout) inflaterView.findViewById(R.id.layout_item);

        // Clears any views the layout was inflated with, so only the three rows built below
        // appear.
        itemLayout.removeAllViews();

        List<String> items = new ArrayList<>();
        items.add("修改订单");
        items.add("转移订单");
        items.add("取消订单");

        for (int i = 0; i < items.size(); ++i) {
            TextView view = new TextView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setText(items.get(i));
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_666));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.layer_bottom);
            int padding = AppUtils.dp2px(getContext(), 16.0F);
            view.setPadding(0, padding, 0, padding);
            // Each row gets its own listener instance, and all of them point at this dialog.
            view.setOnClickListener(new OrderActionClickListener(this));

            // Only the last row, the cancel row, swaps the layer_bottom background for plain
            // white.
            if (i == items.size() - 1) {
                view.setBackgroundResource(R.color.white);
            }

            itemLayout.addView(view);
        }

        // With a null order, the header keeps the visibility the layout gives it and no click
        // handlers are set.
        if (order != null) {
            String name = order.getName();
            if (!TextUtils.isEmpty(name)) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            titleView.setText(name);
            // The mobile row is shown and made clickable only for a non-empty number; otherwise
            // its visibility stays as inflated.
            if (!TextUtils.isEmpty(order.getMobile())) {
                String mobile = order.getMobile();
                mobileLayout.setVisibility(View.VISIBLE);
                mobileView.setText(mobile);
                mobileLayout.setOnClickListener(new DialClickListener(this, mobile));
            }

            // The header starts out non-clickable with no enter icon. Only an order with an
            // idcardno gets the photo, the icon and WorkerInfoClickListener.
            titleLayout.setOnClickListener(null);
            enterIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.getIdcardno())) {
                String photoUrl = order.getPhotourl();
                iconView.setVisibility(View.VISIBLE);
                final ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
                // default_icon shows while the photo loads and again if loading fails.
                iconView.setDefaultImageResId(R.drawable.default_icon);
                iconView.setErrorImageResId(R.drawable.default_icon);
                iconView.setImageUrl(photoUrl, imageLoader);
                enterIcon.setVisibility(View.VISIBLE);
                titleLayout.setOnClickListener(new WorkerInfoClickListener(this));
            }
        }

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(inflaterView);
    }

    public static class WorkerOrderHandler extends Handler {
        public final WeakReference<WorkerOrderDialog> dialogRef;

        public WorkerOrderHandler(Looper looper, WorkerOrderDialog dialog) {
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
                    WorkerOrderDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    if (!TextUtils.equals(strRet, "error")) {
                        // A reply that cannot be parsed, or an empty one, shows no picker.
                        OOListRet ret;
                        try {
                            ret = JsonUtils.fromJson(strRet, OOListRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        List<OO> list = ret == null ? null : ret.getOOList();

                        // An empty list returns before any picker is built; return and break have
                        // the same effect here.
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        // Removes the order's current OO so it cannot be picked as its own target.
                        // The loop stops after the first match, so at most one entry is removed.
                        for (int i = 0; i < list.size(); ++i) {
                            if (TextUtils.equals(list.get(i).getOoid(), dialog.order.getOOid())) {
                                list.remove(i);
                                break;
                            }
                        }

                        List<String> companies = new ArrayList<>();
                        for (OO oo : list) {
                            companies.add(oo.getCompany());
                        }

                        // Names are collected in list order, so a picked index maps to the same
                        // entry in the list handed to MoveOrderSelectListener.
                        String[] items = new String[companies.size()];
                        items = companies.toArray(items);

                        // The picker shows the company names, and MoveOrderSelectListener gets the
                        // reduced list to resolve the chosen index.
                        SelectDialog selectDialog = new SelectDialog(dialog.getContext(), items);
                        selectDialog.listener = new MoveOrderSelectListener(dialog, list);
                        selectDialog.setCanceledOnTouchOutside(true);
                        selectDialog.show();
                    }
                    break;
                }
                case 2: {
                    WorkerOrderDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    if (!TextUtils.equals(strRet, "error")) {
                        try {
                            JSONObject objRet = new JSONObject(strRet);
                            // Only ret 1 sends OO_ORDER_MOVE, with no extras. Other results are
                            // dropped without any message.
                            if (objRet.optInt("ret") == 1) {
                                Intent intent = new Intent();
                                intent.setAction("OO_ORDER_MOVE");
                                LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 3: {
                    WorkerOrderDialog dialog = dialogRef.get();
                    String strRet = (String)msg.obj;

                    if (!TextUtils.equals(strRet, "error")) {
                        try {
                            JSONObject objRet = new JSONObject(strRet);
                            // ret 1 broadcasts OO_ORDER_DEL with the orderid taken from the reply.
                            // Any other ret, including a missing one, shows the server's message
                            // as a toast instead.
                            if (objRet.optInt("ret", 0) == 1) {
                                Intent intent = new Intent();
                                intent.setAction("OO_ORDER_DEL");
                                intent.putExtra("orderid", objRet.optString("orderid"));
                                LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                            } else {
                                ToastUtil.showToast(dialog.getContext(), objRet.optString("message"), Toast.LENGTH_SHORT);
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
