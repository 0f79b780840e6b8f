/*
 * Shows the user's company. onCreate wires the views and click listeners, requests info.php, and
 * registers a local broadcast receiver. The info reply (what 1 on InfoHandler) fills the Rijie
 * model and copies its fields into prefs. It then switches views by state (state 1 shows edit,
 * invite, extra info and member operations, any other state shows the state text) and by whether
 * the current staff id equals the company's staff id. Finally showMembers lays out the members in
 * a six-column grid. Broadcasts from other screens update the name, logo or application count,
 * reload the data, or close the screen; invite-code (what 2) and quit (what 3) replies come back
 * through the same handler.
 */
package com.galvabex.rijie.activity.company;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.staff.StaffListActivity;
import com.galvabex.rijie.custom.CircleImageView;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.Rijie;
import com.galvabex.rijie.model.Staff;
import com.galvabex.rijie.model.StaffListRet;

import app.core.NetworkClient;
import app.core.RequestManager;
import app.core.ToastUtil;
import app.dialog.InputDialog;
import app.ui.company.InviteCodeClickListener;
import app.ui.company.CompanyEditClickListener;
import app.ui.company.CompanyInfoLoadListener;
import app.ui.company.CompanyRenewClickListener;
import app.ui.company.CopyToClipboardListener;
import app.ui.company.QuitCompanyClickListener;
import app.ui.company.StaffListClickListener;
import app.ui.company.VipRuleClickListener;
import com.android.volley.toolbox.ImageLoader;
import app.util.AppUtils;
import app.core.base.activity.BaseActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {

    /**
     * Routes replies for the info, invite-code and quit requests by their what code.
     */
    public InfoHandler handler;

    public CircleImageView logoView;

    public TextView nameView;

    public TextView vipTypeView;

    public TextView stateView;

    public TextView reuploadView;

    public LinearLayout extraInfoLayout;

    public TextView applyNumView;

    public TextView memberNumView;

    public LinearLayout operateLayout;

    public RelativeLayout memberLayout;

    public MySwipeRefreshLayout refreshLayout;

    public LinearLayout editLayout;

    public LinearLayout inviteLayout;

    public TextView quitView;

    /**
     * Last company data parsed from info.php; it is null until the first reply with 'rijieInfo',
     * so showMembers and the remove button check it.
     */
    public Rijie rijieInfo;

    public ImageLoader imageLoader;

    /**
     * True while an info request is pending; cleared when any reply, including 'error', arrives.
     */
    public boolean isLoading = false;

    /**
     * Count of pending applications. It is set from 'applyStaffNum' for the company's own staff id
     * and decremented on each agree or refuse broadcast.
     */
    public int applyCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        // Bound to the main looper, so all reply handling touches views on the UI thread.
        handler = new InfoHandler(getMainLooper(), this);
        imageLoader = RequestManager.getInstance().imageLoader;

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // A pull-to-refresh goes through CompanyInfoLoadListener, and handleCompanyInfoResult
        // stops the spinner when the reply comes.
        refreshLayout.setOnRefreshListener(new CompanyInfoLoadListener(this));

        RelativeLayout baseInfoLayout = (RelativeLayout) findViewById(R.id.layout_company);
        editLayout = (LinearLayout) findViewById(R.id.layout_edit);
        baseInfoLayout.setOnClickListener(new CompanyEditClickListener(this));

        inviteLayout = (LinearLayout) findViewById(R.id.layout_invite);
        inviteLayout.setOnClickListener(new InviteCodeClickListener(this));

        logoView = (CircleImageView) findViewById(R.id.logo);
        logoView.setDefaultImageResId(R.drawable.default_logo);
        logoView.setErrorImageResId(R.drawable.default_logo);

        nameView = (TextView) findViewById(R.id.name);
        vipTypeView = (TextView) findViewById(R.id.vip_type);
        stateView = (TextView) findViewById(R.id.state);
        reuploadView = (TextView) findViewById(R.id.reupload);
        extraInfoLayout = (LinearLayout) findViewById(R.id.layout_extra_info);

        reuploadView.setOnClickListener(new CompanyRenewClickListener(this));

        applyNumView = (TextView) findViewById(R.id.apply_num);
        memberNumView = (TextView) findViewById(R.id.member_num);

        operateLayout = (LinearLayout) findViewById(R.id.layout_operate);

        memberLayout = (RelativeLayout) findViewById(R.id.layout_member);
        LinearLayout chargeLayout = (LinearLayout) findViewById(R.id.layout_charge);
        chargeLayout.setOnClickListener(new VipRuleClickListener(this));

        LinearLayout teamLayout = (LinearLayout) findViewById(R.id.layout_team);
        teamLayout.setOnClickListener(new StaffListClickListener(this));

        LinearLayout quitLayout = (LinearLayout) findViewById(R.id.layout_quit);
        quitView = (TextView) findViewById(R.id.quit);
        quitLayout.setOnClickListener(new QuitCompanyClickListener(this));

        requestCompanyInfo();
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, LocalBroadcastManager keeps holding
        // this receiver, which references the activity.
        unregisterReceiver();
    }

    /**
     * 接收更新界面广播
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only actions added in registerReceiver arrive here; the null checks skip intents
            // without an action.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "COMPANY_INFO_EDIT":
                        // Shows the name that handleEditResult stored in prefs before it
                        // broadcast.
                        nameView.setText(prefs.getRijie());
                        break;
                    case "COMPANY_LOGO_EDIT":
                        byte[] bitmapBytes = intent.getByteArrayExtra("bitmap");
                        // The bytes come from handleLogoResult; when there are none, the logo URL
                        // kept in prefs is loaded instead.
                        if (bitmapBytes != null) {
                            Bitmap bitmap = AppUtils.bytesToBitmap(bitmapBytes);
                            logoView.setLocalImageBitmap(bitmap);
                        } else {
                            logoView.setImageUrl(prefs.getLogoUrl(), imageLoader);
                        }
                        break;
                    case "COMPANY_CREATE":
                    case "COMPANY_QUIT":
                        // Creating another company or leaving this one makes this screen's data
                        // obsolete, so it closes.
                        finish();
                        break;
                    case "COMPANY_JOIN":
                    case "STAFF_DEL":
                    case "STAFF_MULTI_DEL":
                        // Membership changes trigger a full reload, which also redraws the member
                        // grid.
                        reloadInfo(CompanyInfoActivity.this);
                        break;
                    case "COMPANY_STAFF_AGREE":
                    case "COMPANY_STAFF_REFUSE":
                        // An application was handled on another screen. The badge redraws and
                        // hides once the count is 0 or less.
                        applyCount--;
                        updateApplyCount();
                        break;
                }
            }
        }
    };

    /**
     * 注册更新界面广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_INFO_EDIT");
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_CREATE");
        filter.addAction("COMPANY_JOIN");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("COMPANY_STAFF_AGREE");
        filter.addAction("COMPANY_STAFF_REFUSE");
        filter.addAction("STAFF_DEL");
        filter.addAction("STAFF_MULTI_DEL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * 注销更新界面广播
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * 重新请求公司数据
     */
    public static void reloadInfo(CompanyInfoActivity activity) {
        // Thin wrapper so listeners and the receiver can start a reload through a static call.
        activity.requestCompanyInfo();
    }

    /**
     * 请求公司数据
     */
    public final void requestCompanyInfo() {
        isLoading = true;
        String infoUrl = AppUtils.buildUrl("/rijie/info.php", "");
        // What code 1 sends the reply to handleCompanyInfoResult.
        NetworkClient.getInstance().sendGet(infoUrl, 1, handler);
    }

    /**
     * 获取公司信息请求
     */
    private static void handleCompanyInfoResult(CompanyInfoActivity activity, String msg) {
        activity.isLoading = false;
        // Loading state and spinner are cleared before the error check, so an 'error' reply also
        // ends the refresh.
        activity.refreshLayout.setRefreshing(false);
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            Gson gson = new Gson();

            // Both keys are optional: a reply may carry company info, the staff list, both, or
            // neither.
            if (jsonResult.has("rijieInfo")) {
                activity.rijieInfo = gson.fromJson(jsonResult.optString("rijieInfo"), Rijie.class);

                activity.prefs.setRijieState(activity.rijieInfo.getState());
                activity.prefs.setVipDate(activity.rijieInfo.getVipdate());
                activity.prefs.setStaffNum(activity.rijieInfo.getStaffnum());
                activity.prefs.setMaxNum(activity.rijieInfo.getMaxnum());
                // The logo URL stored here is what the COMPANY_LOGO_EDIT fallback loads later.
                activity.prefs.setLogoUrl(activity.rijieInfo.getLogophotourl());

                activity.nameView.setText(activity.rijieInfo.getName());
                String vipType = AppUtils.getVipType(activity);
                activity.vipTypeView.setText(vipType);

                activity.logoView.setImageUrl(activity.rijieInfo.getLogophotourl(), activity.imageLoader);

                activity.stateView.setText(activity.rijieInfo.getStatestr());
                // Only state 2 shows the reupload link; any other state hides it.
                if (activity.rijieInfo.getState() == 2) {
                    activity.reuploadView.setVisibility(View.VISIBLE);
                } else {
                    activity.reuploadView.setVisibility(View.GONE);
                }

                // Shows staff count over limit; for example, 8 staff with a maximum of 20 shows
                // '8/20'.
                String memberNum = activity.rijieInfo.getStaffnum() + "/" + activity.rijieInfo.getMaxnum();
                activity.memberNumView.setText(memberNum);

                // 创建者
                if (TextUtils.equals(activity.prefs.getStaffId(), activity.rijieInfo.getStaffid())) {
                    // Only a viewer whose staff id matches sees the member count and the badge.
                    // The count is also broadcast as COMPANY_STAFF_APPLYNUM_INIT so other screens
                    // start from the same number.
                    activity.memberNumView.setVisibility(View.VISIBLE);
                    // optInt yields 0 when the key is missing, which hides the badge.
                    activity.applyCount = jsonResult.optInt("applyStaffNum");
                    activity.updateApplyCount();

                    Intent intent = new Intent();
                    intent.setAction("COMPANY_STAFF_APPLYNUM_INIT");
                    intent.putExtra("applyStaffNum", activity.applyCount);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    activity.memberNumView.setVisibility(View.GONE);
                    activity.applyNumView.setVisibility(View.GONE);
                }

                // The same id comparison chooses between the disband label and the quit label.
                if (TextUtils.equals(activity.rijieInfo.getStaffid(), activity.prefs.getStaffId())) {
                    activity.quitView.setText(activity.getString(R.string.disband_company));
                } else {
                    activity.quitView.setText(activity.getString(R.string.quit_company));
                }

                // State 1 shows the company's working sections; any other state hides them and
                // shows the state text instead.
                if (activity.rijieInfo.getState() == 1) {
                    activity.editLayout.setVisibility(View.VISIBLE);
                    activity.inviteLayout.setVisibility(View.VISIBLE);
                    activity.extraInfoLayout.setVisibility(View.VISIBLE);
                    activity.stateView.setVisibility(View.GONE);
                    activity.operateLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.editLayout.setVisibility(View.GONE);
                    activity.inviteLayout.setVisibility(View.GONE);
                    activity.extraInfoLayout.setVisibility(View.GONE);
                    activity.stateView.setVisibility(View.VISIBLE);
                    activity.operateLayout.setVisibility(View.GONE);
                }
            }

            if (jsonResult.has("staffList")) {
                // The whole reply is parsed again as StaffListRet, so its staff list maps from the
                // top-level 'staffList' key.
                StaffListRet staffListRet = gson.fromJson(msg, StaffListRet.class);
                activity.showMembers(staffListRet.getStaffList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新申领状态
     */
    public final void updateApplyCount() {
        // Counts above 99 show '99+'; for example, 120 shows '99+' and 7 shows '7'.
        String text = (applyCount > 99) ? "99+" : String.valueOf(applyCount);
        applyNumView.setText(text);
        applyNumView.setVisibility((applyCount > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Places each member by margins inside memberLayout, six per row, then adds an invite button
     * and, for the company's own staff id, a remove button in the next free cells. For example, a
     * 1080 px screen with no padding and density 3 gives gap 45, iconSize (1080 - 225) / 6 = 142,
     * and a cell height of 142 + 60 = 202.
     */
    @SuppressLint("InflateParams")
    public final void showMembers(List<Staff> staffList) {
        // Clears the old grid so a reload does not stack duplicate cells.
        memberLayout.removeAllViews();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // 控件剩余间隙
        int leftEmpty = dm.widthPixels - memberLayout.getPaddingLeft() - memberLayout.getPaddingRight();
        // 图标间距
        int gap = (int) (15 * density + 0.5f);
        // Six icons and the five gaps between them fill the available width.
        int iconSize = (leftEmpty - gap * 5) / 6;
        int layoutHeight = iconSize + (int) (20 * density + 0.5f);

        int rowIndex;
        int columnIndex;
        int memberSize = staffList.size();
        for (int i = 0; i < memberSize; i++) {
            // For example, member i = 7 goes to row 1, column 1, with left margin (142 + 45) * 1 =
            // 187 and top margin (202 + 45) * 1 = 247.
            rowIndex = i / 6;
            columnIndex = i % 6;
            // item_layout
            View memberView = LayoutInflater.from(this).inflate(R.layout.item_member, null);
            memberView.measure(0, 0);
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(iconSize, layoutHeight);
            itemLayoutParams.leftMargin = (iconSize + gap) * columnIndex;
            itemLayoutParams.topMargin = (layoutHeight + gap) * rowIndex;
            memberView.setLayoutParams(itemLayoutParams);

            // icon
            CircleImageView memberIcon = (CircleImageView) memberView.findViewById(R.id.icon);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            memberIcon.setLayoutParams(iconLayoutParams);
            memberIcon.setDefaultImageResId(R.drawable.default_icon);
            memberIcon.setErrorImageResId(R.drawable.default_icon);
            // Members without a usable photo URL fall back to the default icon set just above.
            memberIcon.setImageUrl(staffList.get(i).getPhotourl(), imageLoader);

            // name
            TextView memberName = (TextView) memberView.findViewById(R.id.name);
            memberName.setText(staffList.get(i).getUsername());

            memberLayout.addView(memberView);
        }

        // 添加邀请、移除按钮
        rowIndex = memberSize / 6;
        columnIndex = memberSize % 6;
        // The button side is iconSize plus about one density unit; for example, (int)(3 + 0.5) +
        // 142 = 145 at density 3.
        int buttonSize = (int) (density + 0.5f) + iconSize;

        IconTextView inviteView = new IconTextView(this);
        inviteView.measure(0, 0);
        RelativeLayout.LayoutParams inviteParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        inviteParams.leftMargin = (iconSize + gap) * columnIndex;
        inviteParams.topMargin = (layoutHeight + gap) * rowIndex;
        inviteView.setLayoutParams(inviteParams);

        // Integer division, e.g. 142 / 22 = 6 px of top padding. The text size below is in pixels,
        // so an iconSize of 142 gives about 64.5 px.
        int margin = iconSize / 22;
        inviteView.setPadding(0, margin, 0, 0);
        inviteView.setBackgroundResource(R.drawable.layer_stroke);
        inviteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        inviteView.setGravity(Gravity.CENTER);
        inviteView.setText(getString(R.string.ico_sum));
        inviteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 2.2f);
        inviteView.setTextColor(ContextCompat.getColor(this, R.color.gray_ccc));
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for an invite code, whose reply comes back as what 2.
                requestInviteCode(CompanyInfoActivity.this);
            }
        });
        memberLayout.addView(inviteView);

        // The remove button appears only when the current staff id equals the company's staff id,
        // the same test used for the disband label.
        if (rijieInfo != null && TextUtils.equals(prefs.getStaffId(), rijieInfo.getStaffid())) {
            // Sits one cell after the invite button; for example, 5 members put invite at column 5
            // and remove at row 1, column 0.
            rowIndex = (memberSize + 1) / 6;
            columnIndex = (memberSize + 1) % 6;

            IconTextView subView = new IconTextView(this);
            subView.measure(0, 0);
            RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            subParams.leftMargin = (iconSize + gap) * columnIndex;
            subParams.topMargin = (layoutHeight + gap) * rowIndex;
            subView.setLayoutParams(subParams);

            subView.setPadding(0, margin, 0, 0);
            subView.setBackgroundResource(R.drawable.layer_stroke);
            subView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            subView.setGravity(Gravity.CENTER);
            subView.setText(getString(R.string.ico_sub));
            subView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 2.2f);
            subView.setTextColor(ContextCompat.getColor(this, R.color.gray_ccc));
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the staff list in multi-select mode only while the company is in state
                    // 1; otherwise the click does nothing.
                    if (rijieInfo != null && rijieInfo.getState() == 1) {
                        Intent intent = new Intent(CompanyInfoActivity.this, StaffListActivity.class);
                        intent.putExtra("multi", true);
                        intent.putExtra("enable", true);
                        startActivity(intent);
                    }
                }
            });
            memberLayout.addView(subView);
        }
    }

    /**
     * Holds the activity weakly so late replies do not keep it alive; messages are dropped once it
     * is gone, and unknown what codes are ignored.
     */
    public static class InfoHandler extends Handler {
        public final WeakReference<CompanyInfoActivity> activityRef;

        public InfoHandler(Looper looper, CompanyInfoActivity activity) {
            super(looper);
            activityRef = new WeakReference<CompanyInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanyInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    handleCompanyInfoResult(activity, (String) msg.obj);
                    break;
                case 2:
                    handleInviteResult(activity, (String) msg.obj);
                    break;
                case 3:
                    handleQuitResult(activity, (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * ---------------------邀请好友---------------------
     */

    /**
     * 请求邀请码
     */
    public static void requestInviteCode(CompanyInfoActivity activity) {
        String url = AppUtils.buildUrl("/rijie/invitecode.php", "");
        // What code 2 sends the reply to handleInviteResult.
        NetworkClient.getInstance().sendGet(url, 2, activity.handler);
    }

    /**
     * 邀请码请求
     */
    public static void handleInviteResult(CompanyInfoActivity activity, String msg) {
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            int ret = jsonResult.optInt("ret");
            if (ret == 1) {
                String shareText = activity.getString(R.string.invite_text);
                // Each placeholder in the invite_text template is filled by plain string
                // replacement; a placeholder missing from the template is simply not filled.
                shareText = shareText.replace("{code}", jsonResult.optString("invitecode"));
                shareText = shareText.replace("{name}", activity.prefs.getName());
                shareText = shareText.replace("{company}", activity.prefs.getRijie());
                // The {url} slot gets a download link built from this app's package name.
                shareText = shareText.replace("{url}", "https://a.app.qq.com/o/simple.jsp?pkgname=" + activity.getPackageName());

                InputDialog dialog = new InputDialog(activity, shareText);
                dialog.setEnsureText(activity.getString(R.string.copy));
                // Confirming the dialog copies the text through CopyToClipboardListener.
                dialog.confirmListener = new CopyToClipboardListener(activity);
                dialog.show();
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ------------------解散或退出公司-------------------
     */

    /**
     * 请求解散或退出公司
     */
    public static void requestStaffDelete(CompanyInfoActivity activity) {
        String url = AppUtils.buildUrl("/rijie/staff_del.php", "");
        // One request serves both labels set in handleCompanyInfoResult; its reply comes back as
        // what 3.
        NetworkClient.getInstance().sendGet(url, 3, activity.handler);
    }

    /**
     * 解散或退出公司请求
     */
    public static void handleQuitResult(CompanyInfoActivity activity, String msg) {
        if ("error".equals(msg)) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);
            int ret = jsonResult.optInt("ret");
            if (ret == 1) {
                // Resets every company-related pref to an empty value: id 0, both states -1, both
                // counts 0, and the name, VIP date and logo URL to empty strings, each string
                // written through the editor and committed.
                activity.prefs.setRijieId(0);
                activity.prefs.editor.putString("rijie", "");
                activity.prefs.editor.commit();
                activity.prefs.setStaffState(-1);
                activity.prefs.setRijieState(-1);
                activity.prefs.editor.putString("vipdate", "");
                activity.prefs.editor.commit();
                activity.prefs.setStaffNum(0);
                activity.prefs.setMaxNum(0);
                activity.prefs.editor.putString("logourl", "");
                activity.prefs.editor.commit();

                Intent intent = new Intent();
                intent.setAction("COMPANY_QUIT");
                // COMPANY_QUIT also reaches this activity's own receiver, which finishes it.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
