/*
 * Binds Order objects to rows of an order list and turns taps on a row into dialogs, network
 * requests and local broadcasts. onBindViewHolder fills each row, picking colours, enabled states
 * and click listeners from the order's state, amounts and pay states. It places photo thumbnails
 * and an add button through addPhotos. The static helpers open MoneyDialog variants or post a
 * state change. Replies come back as Messages to OrderHandler on the main looper, which passes
 * results on as LocalBroadcastManager broadcasts; a receiver outside this class must handle them
 * to refresh the list, since nothing here changes the orders list. selectedIds, order and the
 * popups are shared with listener classes that take the adapter.
 */
package app.oo.ui;

import app.util.AppUtils;
import com.android.volley.toolbox.ImageLoader;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.PhotosActivity;
import com.galvabex.rijie.custom.MyNetworkImageView;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.Photo;

import app.core.NetworkClient;
import app.core.PrefsStore;
import app.core.RequestManager;
import app.core.ToastUtil;
import app.dialog.MoneyDialog;
import app.dialog.UploadDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * OO业务订单列表
 */
public class OrderAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, read strings and colours, start PhotosActivity and send broadcasts.
     * Photo taps add FLAG_ACTIVITY_NEW_TASK, which Android requires when this is not an Activity
     * context.
     */
    public Context context;
    /**
     * Created on first use by updateOrderState and reused afterwards with a new message. Handler
     * case 1 dismisses it and sets it back to null.
     */
    public UploadDialog progressDialog;
    public List<Order> orders;
    /**
     * OrderUndealClickListener dismisses statePopup right after it sends a state change.
     */
    public PopupWindow statePopup, morePopup;
    public ImageLoader imageLoader;
    /**
     * While false, the account and pay buttons on every row are greyed and disabled; an order in
     * state 4 disables them even when this is true.
     */
    public boolean editable = false;
    /**
     * When true, each row's checkbox is shown and the add-photo button ignores taps. Thumbnails
     * check the checkbox's visibility rather than this flag.
     */
    public boolean multiSelect = false; //多选
    /**
     * Order ids ticked in multi-select mode. Each bind reads it to restore a row's tick, and
     * MultiProfitClickListener uses its size to decide between a toast and the batch dialog.
     */
    public List<String> selectedIds = new ArrayList<>(); //保存多选id
    /**
     * OrderUndealClickListener reads this as the order to change, so it must be non-null before a
     * state popup entry is clicked.
     */
    public Order order;
    public PrefsStore staffPrefs;
    /**
     * Every NetworkClient request made here names this handler, so all replies are handled on the
     * context's main looper.
     */
    public OrderHandler orderHandler;

    /**
     * 初始化条目
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, flagView, timeView, typeView, priceView, companyView, channelView, staffView;
        public TextView stateView, accountButton, payButton;
        public CheckBox checkBox;
        public LinearLayout feeLayout;
        public TextView profitText, payText, expayText;
        public RelativeLayout profitPhotoLayout, payPhotoLayout;

        public OrderViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.check);
            nameView = view.findViewById(R.id.name);
            flagView = view.findViewById(R.id.flag);
            timeView = view.findViewById(R.id.time);
            typeView = view.findViewById(R.id.type);
            companyView = view.findViewById(R.id.company);
            channelView = view.findViewById(R.id.channel);
            priceView = view.findViewById(R.id.price);
            staffView = view.findViewById(R.id.staff);

            accountButton = view.findViewById(R.id.account);
            payButton = view.findViewById(R.id.pay);
            stateView = view.findViewById(R.id.state);

            LinearLayout ooInfoLayout = view.findViewById(R.id.layout_oo_info);

            feeLayout = view.findViewById(R.id.layout_fee);
            LinearLayout profitLayout = view.findViewById(R.id.layout_profit);
            profitText = view.findViewById(R.id.profit_text);
            profitPhotoLayout = view.findViewById(R.id.layout_profit_photo);
            LinearLayout payLayout = view.findViewById(R.id.layout_pay);
            payText = view.findViewById(R.id.pay_text);
            expayText = view.findViewById(R.id.expay_text);
            payPhotoLayout = view.findViewById(R.id.layout_pay_photo);
        }
    }


    /**
     * Receives network replies with msg.what set to the request code and msg.obj cast to a String,
     * where the text "error" is skipped without parsing. The adapter is held through a
     * WeakReference, so a pending reply does not keep a discarded adapter alive; once the adapter
     * is collected, messages are dropped.
     */
    public static class OrderHandler extends Handler {
        public final WeakReference<OrderAdapter> adapterRef;

        public OrderHandler(Looper looper, OrderAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            String result;
            JSONObject object;
            Intent intent;
            // Codes 3 and 5 both go to payCallBack, and codes 4 and 6 both go to
            // payCancelCallBack, so the two request flows share reply handling. Any unlisted code
            // falls through and does nothing.
            switch (msg.what) {
                case 1: //更新订单状态
                    result = (String) msg.obj;
                    // The dialog is closed before the result is checked, so it also closes on an
                    // "error" reply or a failed parse.
                    if (adapter.progressDialog != null) {
                        adapter.progressDialog.dismiss();
                        adapter.progressDialog = null;
                    }
                    // This uses result.equals, unlike cases 11 and 12, so a code-1 message needs a
                    // non-null obj.
                    if (!result.equals("error")) {
                        try {
                            object = new JSONObject(result);
                            // A missing "ret" counts as failure through the default of 0. On
                            // success the broadcast carries the orderid, state and statestr from
                            // the reply, not from the request.
                            if (object.optInt("ret", 0) == 1) {
                                String orderid = object.optString("orderid");
                                int state = object.optInt("state");
                                String statestr = object.optString("statestr");

                                intent = new Intent();
                                intent.setAction("ORDER_STATE_EDIT");
                                intent.putExtra("orderid", orderid);
                                intent.putExtra("state", state);
                                intent.putExtra("statestr", statestr);
                                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            } else {
                                ToastUtil.showToast(adapter.context, object.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 2: //确认订单款项
                    adapter.profitCallBack((String) msg.obj);
                    return;
                case 3: //结算
                    adapter.payCallBack((String) msg.obj);
                    return;
                case 4: //取消结算
                    adapter.payCancelCallBack((String) msg.obj);
                    return;
                case 5: //结算
                    adapter.payCallBack((String) msg.obj);
                    return;
                case 6: //取消结算
                    adapter.payCancelCallBack((String) msg.obj);
                    return;
                case 11: //批量确认
                    result = (String) msg.obj;
                    // For batch replies only success is acted on: a reply whose "ret" is not 1
                    // shows no toast, unlike the single-order cases.
                    if (!TextUtils.equals(result, "error")) {
                        try {
                            object = new JSONObject(result);
                            if (object.optInt("ret", 0) == 1) {
                                intent = new Intent();
                                intent.setAction("OO_ORDER_MULTI_PROFIT");
                                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 12: //批量结算
                    result = (String) msg.obj;
                    if (!TextUtils.equals(result, "error")) {
                        try {
                            object = new JSONObject(result);
                            if (object.optInt("ret", 0) == 1) {
                                intent = new Intent();
                                intent.setAction("OO_ORDER_MULTI_PAY");
                                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
            }
        }
    }

    /**
     * Constructor.
     */
    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        this.orderHandler = new OrderHandler(context.getMainLooper(), this);
        this.imageLoader = RequestManager.getInstance().getImageLoader();
        this.staffPrefs = PrefsStore.getInstance(context, "staff");
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_oo_order, viewGroup, false);
        return new OrderViewHolder(view);
    }

    /**
     * Holders are recycled, so every listener, colour and visibility is set again on each bind.
     * The else branches that set listeners to null stop a row from keeping the previous order's
     * handler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder orderHolder = (OrderViewHolder) holder;
        final Order orderInfo = orders.get(position);

        // Amounts are turned into plain strings without trailing zeros to prefill the input
        // dialogs. A profit of 12.50 gives "12.5", and 100.0 becomes 1E+2 after
        // stripTrailingZeros, which toPlainString prints as "100". An amount of zero or less
        // leaves the string empty.
        String fee = "";
        if (orderInfo.getProfit() > 0) {
            fee = BigDecimal.valueOf(orderInfo.getProfit()).stripTrailingZeros().toPlainString();
        }
        String payfee = "";
        if (orderInfo.getPaynum() > 0) {
            payfee = BigDecimal.valueOf(orderInfo.getPaynum()).stripTrailingZeros().toPlainString();
        }
        String expayfee = "";
        if (orderInfo.getExpaynum() > 0) {
            expayfee = BigDecimal.valueOf(orderInfo.getExpaynum()).stripTrailingZeros().toPlainString();
        }

        //批量选择
        orderHolder.checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // Only orders with an id card number can be ticked, so hand-added orders stay out of batch
        // selection.
        orderHolder.checkBox.setEnabled(!TextUtils.isEmpty(orderInfo.getIdcardno()));
        // The old listener is removed before setChecked, so restoring the tick on a recycled row
        // does not fire a listener bound to another order.
        orderHolder.checkBox.setOnCheckedChangeListener(null);
        orderHolder.checkBox.setChecked(selectedIds.contains(orderInfo.getOrderid()));
        orderHolder.checkBox.setOnCheckedChangeListener(new OrderCheckChangeListener(this, orderInfo));

        //客户姓名
        int nameColor = ContextCompat.getColor(context, R.color.earth_yellow);
        if (orderInfo.getStaffid() == 0) {
            nameColor = ContextCompat.getColor(context, R.color.red);
        } else if (!TextUtils.isEmpty(orderInfo.getIdcardno())) {
            nameColor = ContextCompat.getColor(context, R.color.green);
        }
        orderHolder.nameView.setTextColor(nameColor);
        orderHolder.nameView.setText(orderInfo.getName());
        if (TextUtils.isEmpty(orderInfo.getIdcardno())) {
            orderHolder.flagView.setText(context.getString(R.string.hand_add));
            orderHolder.flagView.setVisibility(View.VISIBLE);
        } else {
            orderHolder.flagView.setVisibility(View.GONE);
            orderHolder.flagView.setText("");
        }
        //订单时间
        orderHolder.timeView.setText(orderInfo.getTimestr());
        //业务类型
        orderHolder.typeView.setText(orderInfo.getTypestr());
        //单价
        orderHolder.priceView.setText(orderInfo.getPrice());
        //公司
        orderHolder.companyView.setText(orderInfo.getCompany());
        //渠道
        orderHolder.channelView.setText(orderInfo.getChannel());
        //营业人员
        orderHolder.staffView.setText(orderInfo.getStaff());
        //订单状态
        orderHolder.stateView.setText(orderInfo.getStatestr());
        // States 2 and 4 show in red, 3 in green, and all others in the main colour.
        switch (orderInfo.getState()) {
            case 2:
                orderHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            case 3:
                orderHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            case 4:
                orderHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                orderHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.main));
                break;
        }
        orderHolder.stateView.setOnClickListener(new OrderStatePopupClickListener(this, orderInfo));

        // Listeners are attached below even when the buttons are disabled; a disabled view does
        // not deliver clicks, so they only act while the row is enabled.
        if (orderInfo.getState() != 4 && editable) {
            orderHolder.accountButton.setBackgroundResource(R.drawable.shape_main_little);
            orderHolder.accountButton.setEnabled(true);
            orderHolder.payButton.setBackgroundResource(R.drawable.shape_main_little);
            orderHolder.payButton.setEnabled(true);
        } else {
            orderHolder.accountButton.setBackgroundResource(R.drawable.shape_unable_little);
            orderHolder.accountButton.setEnabled(false);
            orderHolder.payButton.setBackgroundResource(R.drawable.shape_unable_little);
            orderHolder.payButton.setEnabled(false);
        }
        orderHolder.accountButton.setOnClickListener(new OrderAccountPopupClickListener(this, orderInfo));
        orderHolder.payButton.setOnClickListener(new DevelopingClickListener(this));

        //费用结算
        if (orderInfo.getPaynum() > 0 || orderInfo.getExpaynum() > 0 || orderInfo.getProfit() > 0) {
            orderHolder.feeLayout.setVisibility(View.VISIBLE);
        } else {
            orderHolder.feeLayout.setVisibility(View.GONE);
        }
        String profitInfo;
        // Only a profit of exactly 0 reads as unreceived and has no click listener. Any other
        // value, a negative one included, shows the received text and opens the profit input; for
        // a negative value fee stays "", so the input starts empty.
        if (orderInfo.getProfit() == 0) {
            profitInfo = context.getString(R.string.unreceive_money);
            orderHolder.profitText.setTextColor(ContextCompat.getColor(context, R.color.red));
            orderHolder.profitText.setOnClickListener(null);
        } else {
            profitInfo = context.getString(R.string.receive_money) + orderInfo.getProfit() + context.getString(R.string.unit5);
            orderHolder.profitText.setTextColor(ContextCompat.getColor(context, R.color.green));
            orderHolder.profitText.setOnClickListener(new ProfitInputClickListener(this, orderInfo, fee));
        }
        orderHolder.profitText.setText(profitInfo);
        //到款截图
        orderHolder.profitPhotoLayout.removeAllViews();
        addPhotos(orderHolder, orderHolder.profitPhotoLayout, "profit", orderInfo);

        String paystr = "";
        int textColor = R.color.red;
        // The pay text is green only when paynum > 0 and paystate is not 0. It is tappable only
        // when paynum > 0 and paystate is 0, and it passes the formatted payfee. The extra-pay
        // text below follows the same rule with its own fields.
        if (orderInfo.getPaynum() > 0 && orderInfo.getPaystate() != 0) {
            textColor = R.color.green;
        }
        orderHolder.payText.setTextColor(ContextCompat.getColor(context, textColor));
        paystr = orderInfo.getPaystr();
        orderHolder.payText.setText(paystr);
        if (orderInfo.getPaynum() > 0 && orderInfo.getPaystate() == 0) {
            orderHolder.payText.setOnClickListener(new PayStaffClickListener(this, orderInfo, payfee));
        } else {
            orderHolder.payText.setOnClickListener(null);
        }

        int expayColor = R.color.red;
        if (orderInfo.getExpaynum() > 0 && orderInfo.getExpaystate() != 0) {
            expayColor = R.color.green;
        }
        orderHolder.expayText.setTextColor(ContextCompat.getColor(context, expayColor));
        // Extra pay is hidden altogether when expaynum is not positive.
        orderHolder.expayText.setVisibility(orderInfo.getExpaynum() > 0 ? View.VISIBLE : View.GONE);
        String expaystr = orderInfo.getExpaystr();
        orderHolder.expayText.setText(expaystr);
        if (orderInfo.getExpaynum() > 0 && orderInfo.getExpaystate() == 0) {
            orderHolder.expayText.setOnClickListener(new ExpayStaffClickListener(this, orderInfo, expayfee));
        } else {
            orderHolder.expayText.setOnClickListener(null);
        }

        orderHolder.payPhotoLayout.removeAllViews();
        // Pay photos and their add button appear only when paytype or expaytype is 1; otherwise
        // the cleared layout stays empty.
        if (orderInfo.getPaytype() == 1 || orderInfo.getExpaytype() == 1) {
            addPhotos(orderHolder, orderHolder.payPhotoLayout, "pay", orderInfo);
        }

        //订单详情
        orderHolder.itemView.setOnClickListener(new OrderDetailClickListener(this, orderInfo));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same id, RecyclerView.NO_ID, so ids cannot tell rows apart.
        return RecyclerView.NO_ID;
    }

    /**
     * 添加附件图片列表
     */
    private void addPhotos(final OrderViewHolder holder, RelativeLayout parent, final String type, final Order orderInfo) {
        List<Photo> photos = new ArrayList<>();
        if (TextUtils.equals(type, "pay")) {
            photos = orderInfo.getPayPhotoList();
        } else if (TextUtils.equals(type, "profit")) {
            photos = orderInfo.getProfitPhotoList();
        }

        //图片长宽
        int photoWidth = AppUtils.dp2px(context, 30);
        int photoHeight = AppUtils.dp2px(context, 30);
        int gap = AppUtils.dp2px(context, 5);

        int count = photos.size();
        View photoView;
        ImageView imageView;
        for (int i = 0; i < count; i++) {
            // Row is i / 3 and column is i % 3. Index 4 lands in row 1, column 1: leftMargin =
            // photoWidth + gap, topMargin = photoHeight + 2 * gap.
            int row = i / 3;
            int col = i % 3;

            // This copy exists because the anonymous listener cannot capture the loop variable i,
            // which changes on every pass.
            int finalIndex = i;
            photoView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, parent, false);
            photoView.measure(0, 0); //测量宽高

            //定位
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
            layoutParams.leftMargin = (photoWidth + gap) * col;
            // The extra gap in topMargin keeps the first row one gap below the layout's top edge.
            layoutParams.topMargin = (photoHeight + gap) * row + gap;
            photoView.setLayoutParams(layoutParams);

            MyNetworkImageView imgView = photoView.findViewById(R.id.photo_show);
            imgView.setDefaultImageResId(R.color.gray_eee);
            imgView.setErrorImageResId(R.color.gray_eee);
            String url = photos.get(i).getPhotourl();
            imgView.setImageUrl(url, imageLoader);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a thumbnail does nothing while this row is in multi-select.
                    // Otherwise PhotosActivity opens at the tapped index of the chosen list.
                    if (holder.checkBox.getVisibility() == View.VISIBLE) { //检测是否多选
                        return;
                    }
                    //订单图片
                    Intent intent = new Intent(context, PhotosActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("type", type);
                    intent.putExtra("position", finalIndex);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            parent.addView(photoView);
        }

        // The add button takes the cell after the last photo. With 3 photos it lands in row 1,
        // column 0: leftMargin 0 and topMargin photoHeight + 2 * gap. With 0 photos it takes the
        // first cell.
        int row = count / 3;
        int col = count % 3;
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.pic_add);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        imageParams.leftMargin = (photoWidth + gap) * col;
        imageParams.topMargin = (photoHeight + gap) * row + gap;
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // multiSelect is read when the tap happens, not at bind time, so switching modes
                // takes effect without rebinding.
                if (multiSelect) { //多选时不能操作
                    return;
                }
                //发送广播
                Intent intent = new Intent();
                intent.setAction("OO_ORDER_UPLOAD_PHOTO");
                intent.putExtra("orderid", orderInfo.getOrderid());
                intent.putExtra("type", type);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        parent.addView(imageView);

    }

    /**
     * 显示输入到账金额
     */
    public static void showProfitInput(OrderAdapter adapter, String orderid, String moneyText) {
        MoneyDialog dialog = new MoneyDialog(adapter.context);
        dialog.setPayTypeVisible(false);
        String hint = adapter.context.getString(R.string.input_order_profit);
        dialog.moneyInput.setHint(hint);
        dialog.setMoneyText(moneyText);
        dialog.callback = new ProfitPayCallback(adapter, orderid);
        dialog.show();
    }

    /**
     * 显示输入订单款项
     */
    public static void showMoneyInput(OrderAdapter adapter, String orderid, String moneyText) {
        MoneyDialog dialog = new MoneyDialog(adapter.context);
        dialog.setPayTypeVisible(true);
        String hint = adapter.context.getString(R.string.input_order_money);
        dialog.moneyInput.setHint(hint);
        dialog.setMoneyText(moneyText);
        dialog.callback = new WorkerOrderPayCallback(adapter, orderid);
        dialog.show();
    }

    /**
     * 显示输入外快款项
     */
    public static void showExpayInput(OrderAdapter adapter, String orderid, String moneyText) {
        MoneyDialog dialog = new MoneyDialog(adapter.context);
        dialog.setPayTypeVisible(true);
        String hint = adapter.context.getString(R.string.input_order_expay);
        dialog.moneyInput.setHint(hint);
        dialog.setMoneyText(moneyText);
        dialog.callback = new ExpayConfirm(adapter, orderid);
        dialog.show();
    }

    /**
     * 修改订单状态
     */
    public static void updateOrderState(OrderAdapter adapter, String orderid, int state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("state", String.valueOf(state));

        NetworkClient instance = NetworkClient.getInstance();
        String url = AppUtils.buildUrl("/oo/order_state.php", "");
        instance.postForm(url, 1, adapter.orderHandler, params);

        String message = adapter.context.getString(R.string.updating);
        if (adapter.progressDialog == null) {
            adapter.progressDialog = new UploadDialog(adapter.context, message, R.drawable.upload_anim, R.style.DialogCustom);
            adapter.progressDialog.setCanceledOnTouchOutside(false);
        } else {
            adapter.progressDialog.setMessage(message);
        }
        adapter.progressDialog.show();
    }

    /**
     * 结算处理
     */
    private void payCallBack(String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("ret", 0) == 1) {
                String orderInfo = object.optString("orderInfo");
                Order orderModel = new Gson().fromJson(orderInfo, Order.class);

                Intent intent = new Intent();
                intent.setAction("OO_ORDER_PAY");
                intent.putExtra("orderInfo", orderModel);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else {
                ToastUtil.showToast(context, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消结算处理
     */
    private void payCancelCallBack(String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("ret", 0) == 1) {
                String orderInfo = object.optString("orderInfo");
                Order orderModel = new Gson().fromJson(orderInfo, Order.class);

                Intent intent = new Intent();
                intent.setAction("OO_ORDER_PAY_CANCEL");
                intent.putExtra("orderInfo", orderModel);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else {
                ToastUtil.showToast(context, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认订单处理
     */
    private void profitCallBack(String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("ret", 0) == 1) {
                String orderid = object.optString("orderid");
                double profit = object.optDouble("profit");

                Intent intent = new Intent();
                intent.setAction("OO_ORDER_PROFIT");
                intent.putExtra("orderid", orderid);
                intent.putExtra("profit", profit);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else {
                ToastUtil.showToast(context, object.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
