/*
 * Builds a four-tab home screen, keeps a badge with a pending staff-application count on the
 * second tab, and reads ID cards over NFC. onCreate builds the tabs, takes the starting count from
 * the launch intent, may show the update dialog, asks for storage permission and registers a local
 * receiver. That receiver changes the badge, switches tabs, drops the reader or finishes. onResume
 * turns on NFC foreground dispatch, so tags arrive in onNewIntent, which makes the NfcReader
 * lazily and submits an NfcReadTask to a one-thread executor. onPause turns dispatch off, and
 * onDestroy unregisters the receiver and stops the executor.
 */
package com.galvabex.rijie.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.activity.IndexTabChangeListener;
import app.activity.worker.NfcReadTask;
import app.oo.ui.OOListFragment;
import app.oo.ui.ScheduleFragment;
import app.oo.ui.WorkerFragment;
import com.client.app.ui.mine.MyFragment;
import app.core.AppUpdater;
import app.core.ToastUtil;
import nfc.reader.NfcReader;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"SetTextI18n", "CheckResult"})
public class IndexActivity extends BaseActivity {

    public FragmentTabHost tabHost;
    public String[] tabTitles;
    // tabClasses, tabIcons, tabIconsSelected and tabTitles are parallel arrays indexed by tab
    // position, so the R.array.tabhost_index resource needs at least four entries or the setup
    // loop goes out of bounds.
    public Class []tabClasses={OOListFragment.class,WorkerFragment.class,ScheduleFragment.class,MyFragment.class};
    public int[] tabIcons={R.drawable.oo,R.drawable.list,R.drawable.menu,R.drawable.my};
    // Only index 0 is set from this array in onCreate, because the first tab is the current one
    // when the activity starts.
    public int[] tabIconsSelected={R.drawable.oo_selected,R.drawable.list_selected,R.drawable.menu_selected,R.drawable.my_selected};
    // Runs on the main looper and is passed to NfcReader, so messages from the reader are handled
    // on the UI thread.
    public IndexHandler handler;


    // Comes only from the second tab's layout, so updateBadge works only after the tab loop in
    // onCreate has run.
    public TextView badgeView;
    public int applyStaffNum = 0;

    /**阅读器*/
    public NfcReader nfcReader;
    public NfcAdapter nfcAdapter;
    // Created in the first onResume where NFC is on, then reused for every later foreground
    // dispatch.
    public PendingIntent nfcPendingIntent;
    // A single thread, so NFC reads run one at a time in the order they were submitted.
    public ExecutorService executor;
    // Set when the update dialog is shown, and used up by the next onResume, which sends one
    // "APP_UPDATE" broadcast.
    public boolean pendingUpdateBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved fragment state is restored, so
        // the tabs are always built fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_index);
        handler = new IndexHandler(getMainLooper(), this);

        applyStaffNum = getIntent().getIntExtra("applyStaffNum", 0);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        executor =  Executors.newFixedThreadPool(1);
        tabTitles=getResources().getStringArray(R.array.tabhost_index);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this,getSupportFragmentManager(),R.id.tab);
        for(int i=0;i<tabClasses.length;i++){
            TabHost.TabSpec tabSpec=tabHost.newTabSpec(tabTitles[i]);
            View item=LayoutInflater.from(this).inflate(R.layout.tabhost_item_index,null);
            ImageView icon = (ImageView)item.findViewById(R.id.icon);
            icon.setImageResource(tabIcons[i]);
            TextView label = (TextView)item.findViewById(R.id.label);
            label.setText(tabTitles[i]);
            // The first tab is current at startup, so it shows its selected icon at once.
            if (i == 0) {
                icon.setImageResource(tabIconsSelected[i]);
            }
            // Only the second tab's item has its count view kept as the badge.
            if (i == 1) {
                badgeView = (TextView) item.findViewById(R.id.num);
            }
            tabSpec.setIndicator(item);
            tabHost.addTab(tabSpec,tabClasses[i],null);

        }
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        tabHost.setOnTabChangedListener(new IndexTabChangeListener(this));
        // Shows the count from the launch intent; the badge stays hidden if it is zero.
        updateBadge();

        if (getIntent().getBooleanExtra("isUpdate", false)) {
            pendingUpdateBroadcast = true;
            new AppUpdater(this, getIntent().getStringExtra("downloadUrl")).showUpdateDialog();
        }

        // 动态申请存储权限
        ArrayList<String> permissionList = new ArrayList<>();
        // This list holds at most the single storage permission, and the request is made only when
        // that permission is missing.
        permissionList.clear();
        //判断是否拥有权限，没有就添加到permissionList中
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.size() > 0) {
            // The result goes to onRequestPermissionsResult, which does not check request code 1.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 1);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_STAFF_AGREE");
        filter.addAction("COMPANY_STAFF_REFUSE");
        filter.addAction("COMPANY_STAFF_APPLYNUM_INIT");
        filter.addAction("ORDER_STAT_CLICK");
        filter.addAction("OO_ORDER_ADD");
        filter.addAction("INDEX_NFC");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("LOGOUT");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // through the same manager reach actionReceiver; "INDEX_NFC" is in the filter but has no
        // case in onReceive.
        LocalBroadcastManager.getInstance(IndexActivity.this).registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(IndexActivity.this).unregisterReceiver(actionReceiver);
        // shutdownNow interrupts any NFC read still running and drops reads that are queued.
        if (!executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the later getIntent call return the tag intent rather than the launch
        // intent.
        setIntent(intent);
        // A logged-out user or an NFC adapter that is missing or off gives no read and no toast.
        if (!AppUtils.isLoggedIn(prefs)) {
            return;
        }
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return;
        }
        // The reader is built lazily and set back to null on "COMPANY_QUIT", so the next tag
        // builds it again.
        if (nfcReader == null && AppUtils.isLoggedIn(prefs)) {
            nfcReader = new NfcReader(this, handler, "YOUR_APP_KEY", "YOUR_APP_SECRET", true);
        }
        ToastUtil.showToast(this, "身份证信息读取中", Toast.LENGTH_SHORT);

        Intent nfcIntent = getIntent();
        try {
            String action = nfcIntent.getAction();
            // Only tag and tech discovery intents are read; any other new intent just shows the
            // toast.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

                executor.submit(new NfcReadTask(this, nfcIntent));

            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (nfcAdapter != null) {
                // Foreground dispatch may only stay on while the activity is in the foreground, so
                // it is turned off here to match the call in onResume.
                nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the toast once if any requested permission was denied, however many were denied.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, "请允许权限以保证应用正常运行！", Toast.LENGTH_SHORT);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent with the context's sendBroadcast, not with LocalBroadcastManager.
        if (pendingUpdateBroadcast) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("APP_UPDATE");
            IndexActivity.this.sendBroadcast(broadcastIntent);
            pendingUpdateBroadcast = false;
        }
        try {
            if (nfcAdapter != null) {
                if (nfcAdapter.isEnabled()) {
                    if (nfcPendingIntent == null) {
                        nfcPendingIntent =
                                PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
                    }
                    // Null filters and tech lists send every discovered tag to this activity while
                    // it is in the foreground.
                    nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
                } else {
                    // NFC is present but off, so this opens the NFC settings and closes the home
                    // screen; a device with no adapter skips all of this.
                    ToastUtil.showToast(this, this.getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    finish();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    public static class IndexHandler extends Handler {
        public final WeakReference<IndexActivity> activityRef;

        public IndexHandler(Looper looper, IndexActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final IndexActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Only what 1000 is handled, and it logs msg.obj as a String; other codes are ignored.
            if (msg.what == 1000) {

                Log.i("rijie_nfc", (String) msg.obj);

            }
        }
    }

    // Caps the text at "99+" and hides the badge when the count is zero or below; for example 150
    // shows "99+", 5 shows "5" and 0 hides it.
    public final void updateBadge() {
        String num = String.valueOf(applyStaffNum);
        if (applyStaffNum > 99) {
            num = "99+";
        }
        badgeView.setText(num);
        badgeView.setVisibility(applyStaffNum > 0 ? View.VISIBLE : View.GONE);
    }

    public BroadcastReceiver actionReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "COMPANY_STAFF_APPLYNUM_INIT":
                    // Replaces the count outright instead of adjusting it.
                    applyStaffNum = intent.getIntExtra("applyStaffNum", 0);
                    updateBadge();
                    break;
                case "COMPANY_STAFF_AGREE":
                case "COMPANY_STAFF_REFUSE":
                    // Each agree or refuse decrements the count by one, for example 3 to 2, and
                    // the badge hides once it reaches 0.
                    applyStaffNum--;
                    updateBadge();
                    break;
                case "ORDER_STAT_CLICK":
                case "OO_ORDER_ADD":
                    // New or clicked orders switch to the first tab.
                    tabHost.setCurrentTab(0);
                    break;
                case "COMPANY_QUIT":
                    nfcReader = null;
                    break;
                case "LOGOUT":
                    finish();
                    break;
            }

        }
    };

}
