/*
 * RecyclerView adapter that draws a list of OO items. Each bind fills price, type, company, staff
 * with time, channel, optional gather and work times, headcount, and status icons, then rebuilds
 * the colored name tags and attaches the click, long-click and expand listeners. A row's expanded
 * state is stored on the OO item itself, so recycled views restore it on rebind. The nested
 * OOHandler, tied to a looper, turns a server reply into an "OO_DEL" local broadcast on success or
 * a toast with the reply's message otherwise.
 */
package app.oo.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MultipleTextViewGroup;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.Order;

import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OOAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating, colors, strings and starting activities, and read by the row listeners
     * through this adapter.
     */
    public Context context;

    /**
     * Held by reference, not copied, so changes made by its owner appear on the next bind or
     * count.
     */
    public List<OO> ooList;

    /**
     * When true, a row tap opens the edit dialog instead of the detail screen.
     */
    public boolean selectMode = false;



    public OOAdapter(Context context, List<OO> ooList) {
        this.context = context;
        this.ooList = ooList;
        new OOHandler(context.getMainLooper(), this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OOViewHolder.
        OOViewHolder viewHolder = (OOViewHolder) holder;

        final OO oo = ooList.get(position);

        // 价格
        viewHolder.priceView.setText(oo.getPrice());

        // 职务
        viewHolder.dutyView.setText(oo.getTypestr());

        // 公司
        viewHolder.companyView.setText(oo.getCompany());

        // 时间
        String staff = TextUtils.isEmpty(oo.getEstaff()) ? oo.getStaff() : oo.getEstaff();
        // estaff is used when it is non-empty, and staff otherwise. It is joined to timestr with
        // no separator.
        String timeStr = JsonUtils.builder(staff).append(oo.getTimestr()).toString();
        viewHolder.timeView.setText(timeStr);

        // 招募方式
        viewHolder.channelView.setText(oo.getChannel());

        // 提前集中
        if (!TextUtils.isEmpty(oo.getGathertime())) {
            viewHolder.gatherTimeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gatherTimeView.setVisibility(View.GONE);
        }
        // The text is set in both branches. When gathertime is empty the view is hidden, so only
        // the prefix would be there.
        String gatherStr = context.getString(R.string.gather) + oo.getGathertime();
        viewHolder.gatherTimeView.setText(gatherStr);

        // 到岗
        if (!TextUtils.isEmpty(oo.getWorktime())) {
            viewHolder.workTimeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.workTimeView.setVisibility(View.GONE);
        }
        String workStr = oo.getWorktime();
        viewHolder.workTimeView.setText(workStr);

        // 人数 - 点击展开人员列表
        String numStr = oo.getOrderNum() + "人";
        // Example: 3 orders shows 3 followed by the fixed suffix.
        viewHolder.orderNumView.setText(numStr);
        // 隐藏 / 显示 箭头
        if (oo.getOrderNum() == 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without orders
            // line up.
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        // 推荐图标
        if (oo.getRecommend() != 0) {
            // Any non-zero value counts as set, for this flag and for filled and stop below.
            viewHolder.recommendView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recommendView.setVisibility(View.GONE);
        }

        // 已招满图标
        if (oo.getFilled() != 0) {
            viewHolder.signView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.signView.setVisibility(View.GONE);
        }

        // 已停约图标
        if (oo.getStop() != 0) {
            viewHolder.stopView.setVisibility(View.VISIBLE);
            // Stopped rows also get a different background. The else branch restores the normal
            // one, so a recycled view does not keep it.
            viewHolder.itemView.setBackgroundResource(R.drawable.layer_bottom_bge8);
        } else {
            viewHolder.stopView.setVisibility(View.GONE);
            viewHolder.itemView.setBackgroundResource(R.drawable.layout_select);
        }

        // 展开 / 收起 人员列表
        viewHolder.nameLayout.setOnClickListener(new ExpandNamesClickListener(this, oo, viewHolder));

        // 人员列表显示 / 隐藏在原来的状态
        if (oo.isShowNames()) {
            // Both states are set explicitly because holders are recycled. The 180-degree rotation
            // matches what ExpandNamesClickListener uses for an open panel.
            viewHolder.namesGroup.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setRotation(180f);
        } else {
            viewHolder.namesGroup.setVisibility(View.GONE);
            viewHolder.arrowView.setRotation(0f);
        }


        // 设置人员列表
        viewHolder.namesGroup.removeAllViews();
        // The group has just been cleared, so a recycled holder drops the previous row's names.
        // With a null or empty order list, no tags and no tag listener are set here.
        MultipleTextViewGroup nameGroup = viewHolder.namesGroup;
        List<Order> orderList = oo.getOrderList();
        if (orderList != null && orderList.size() != 0) {
            ArrayList<Integer> colorList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            for (int i = 0; i < orderList.size(); i++) {
                Order item = orderList.get(i);
                String name = item.getName();
                // Gender 2 gets a fixed suffix appended to the displayed name.
                if (item.getGender() == 2) {
                    name = JsonUtils.concat(name, "(女)");
                }
                nameList.add(name);
                // Earth yellow is the default. staffid 0 gives red, and otherwise a non-empty
                // idcardno gives green. Red wins because it is checked first.
                int color = ContextCompat.getColor(context, R.color.earth_yellow);
                if (item.getStaffid() == 0) {
                    color = ContextCompat.getColor(context, R.color.red);
                } else if (!TextUtils.isEmpty(item.getIdcardno())) {
                    color = ContextCompat.getColor(context, R.color.green);
                }
                colorList.add(color);
            }
            // Names and colors are parallel lists with one entry per order, in order, and the
            // third list is passed empty.
            nameGroup.setTextViews(nameList, colorList, new ArrayList<>());
            // The tag listener gets the same orderList, so a tag's position maps to the same index
            // in that list.
            nameGroup.setOnMultipleTVItemClickListener(
                    new OrderTagClickListener(this, orderList));
        }

        // 普通模式下：点击事件为跳转到详情页面
        viewHolder.itemView.setOnClickListener(new OOItemClickListener(this, oo));

        // 长按编辑
        viewHolder.itemView.setOnLongClickListener(new OOItemLongClickListener(this, oo));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params without adding it to the parent.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_oo, viewGroup, false);
        return new OOViewHolder(view);
    }



    @Override
    public long getItemId(int i) {
        // Every item reports the same id, RecyclerView.NO_ID.
        return RecyclerView.NO_ID;
    }



    @Override
    public int getItemCount() {
        // The count comes straight from ooList, which must not be null.
        return this.ooList.size();
    }



    /**
     * Looks up each row subview once by id, so binds do not repeat findViewById.
     */
    public static class OOViewHolder extends RecyclerView.ViewHolder {

        public IconTextView arrowView;

        public TextView channelView;
        public TextView companyView;
        public TextView dutyView;
        public TextView gatherTimeView;
        public LinearLayout nameLayout;
        public MultipleTextViewGroup namesGroup;
        public TextView orderNumView;
        public TextView priceView;
        public ImageView recommendView;
        public ImageView signView;
        public TextView stopView;
        public TextView timeView;
        public TextView workTimeView;



        public OOViewHolder(View view) {
            super(view);
            this.timeView = view.findViewById(R.id.time);
            this.dutyView = view.findViewById(R.id.duty);
            this.priceView = view.findViewById(R.id.price);
            this.companyView = view.findViewById(R.id.company);
            this.orderNumView = view.findViewById(R.id.order_num);
            this.nameLayout = view.findViewById(R.id.layout_name);
            this.arrowView = view.findViewById(R.id.arrow);
            this.gatherTimeView = view.findViewById(R.id.gathertime);
            this.workTimeView = view.findViewById(R.id.worktime);
            this.recommendView = view.findViewById(R.id.recommend);
            this.stopView = view.findViewById(R.id.stop);
            this.channelView = view.findViewById(R.id.channel);
            this.namesGroup = view.findViewById(R.id.names);
            this.signView = view.findViewById(R.id.sign);
        }
    }



    /**
     * Runs on the given looper and holds the adapter only weakly, so a pending message does not
     * keep the adapter and its context alive.
     */
    public static class OOHandler extends Handler {
        public final WeakReference<OOAdapter> adapterRef;



        public OOHandler(Looper looper, OOAdapter adapter) {
            super(looper);
            this.adapterRef = new WeakReference<>(adapter);
        }



        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the adapter has been garbage-collected.
            if (this.adapterRef.get() == null) {
                return;
            }
            // Only message code 1 is handled, and its obj must be the reply body as a String.
            if (msg.what == 1) {
                OOAdapter adapter = this.adapterRef.get();
                String data = (String) msg.obj;
                if (adapter == null) {
                    throw null;
                }
                // A reply equal to "error" is dropped with no toast.
                if (TextUtils.equals(data, "error")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // ret defaults to 0 when missing. Only ret 1 sends the local broadcast,
                    // carrying the ooid read from the reply; anything else shows the reply's
                    // message.
                    if (jsonObject.optInt("ret", 0) == 1) {
                        Intent intent = new Intent();
                        intent.setAction("OO_DEL");
                        intent.putExtra("ooid", jsonObject.optString("ooid"));
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                    } else {
                        ToastUtil.showToast(adapter.context, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
