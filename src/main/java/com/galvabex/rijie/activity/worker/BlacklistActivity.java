/*
 * Hosts a two-tab blacklist screen and reads identity cards over NFC to fill the add-to-blacklist
 * dialog. While the activity is resumed, foreground dispatch sends tag intents back to it through
 * onNewIntent. That method hands tech- and tag-discovered intents to a single-thread executor
 * running NfcReadTask. Card text arrives as a local NFC_MESSAGE broadcast, and showCardInfo writes
 * it into blacklistDialog. Submitting posts a form with request code 1, and BlacklistHandler on
 * the main looper routes the reply to handleBlackSetResult, which rebroadcasts BLACK_SET on
 * success.
 */
package com.galvabex.rijie.activity.worker;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;

import app.core.base.activity.BaseActivity;
import app.activity.worker.AddBlacklistListener;
import app.activity.worker.BlacklistFragment;
import app.activity.worker.BlacklistHistoryFragment;
import app.activity.worker.NfcReadTask;
import app.core.NetworkClient;
import app.core.ToastUtil;
import app.dialog.BlacklistDialog;
import app.dialog.TabPagerAdapter;
import app.helper.JsonUtils;
import app.util.AppUtils;
import nfc.reader.CardInfo;
import nfc.reader.NfcReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BlacklistActivity extends BaseActivity {
    /**
     * Single-thread pool, so card reads run one after another off the main thread. It is shut down
     * in onDestroy.
     */
    public ExecutorService executor;
    public NfcAdapter nfcAdapter;
    /**
     * Built in onCreate only when an NFC adapter exists. It reopens this same activity as
     * single-top, so a tag reaches onNewIntent rather than starting a new instance.
     */
    public PendingIntent pendingIntent;
    /**
     * Created on the first tag and reused for every later one.
     */
    public NfcReader cardReader;

    /**
     * Set elsewhere while the add dialog is open. showCardInfo writes into it only when it is
     * non-null, and onDestroy dismisses it.
     */
    public BlacklistDialog blacklistDialog;

    public BlacklistHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts
        // to it.
        handler = new BlacklistHandler(getMainLooper(), this);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        executor = Executors.newFixedThreadPool(1);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.blacklist));
        IconTextView iconView = findViewById(R.id.icon);
        iconView.setText(getString(R.string.ico_blacklist));

        LinearLayout layoutAdd = findViewById(R.id.layout_add);
        layoutAdd.setVisibility(View.VISIBLE);
        layoutAdd.setOnClickListener(new AddBlacklistListener(this));

        // The string array needs at least two entries, since get(0) and get(1) label the tabs. The
        // same list is handed to the pager adapter.
        List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.tab_blacklist));

        TabLayout mTabItems = findViewById(R.id.tabs_items);
        TabLayout.Tab tab1 = mTabItems.newTab();
        tab1.setText(tabs.get(0));
        mTabItems.addTab(tab1);
        TabLayout.Tab tab2 = mTabItems.newTab();
        tab2.setText(tabs.get(1));
        mTabItems.addTab(tab2);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new BlacklistFragment());
        fragments.add(new BlacklistHistoryFragment());

        ViewPager viewPager = findViewById(R.id.viewpager_items);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, fragments);
        viewPager.setAdapter(adapter);

        // setupWithViewPager clears the tabs added above and repopulates them from the adapter.
        // After that it keeps tab and page selection in step.
        mTabItems.setupWithViewPager(viewPager);

        // With no NFC hardware the adapter is null, so this and every later NFC step is skipped
        // and only the tab lists remain usable.
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            /* NFC功能未开启 */
            ToastUtil.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
            // Closing here, as onResume does, keeps onResume from opening the settings again.
            finish();
        }

        if (nfcAdapter != null) {
            Intent targetIntent = new Intent(this, BlacklistActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_MUTABLE lets the system add the tag extras to this intent when it dispatches a
            // tag.
            pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_MUTABLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("NFC_MESSAGE");
        // Registered for the activity's whole lifetime, so card text can still arrive while
        // paused. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(nfcReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (blacklistDialog != null) {
            blacklistDialog.dismiss();
            blacklistDialog = null;
        }
        // shutdown lets a read that is already queued finish but refuses any new submission.
        executor.shutdown();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(nfcReceiver);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class BlacklistHandler extends Handler {
        //持有弱引用
        public final WeakReference<BlacklistActivity> activityRef;

        public BlacklistHandler(Looper looper, BlacklistActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Request code 1 is the one submitBlacklist passes to client.postForm.
                case 1:
                    handleBlackSetResult(activityRef.get(), (String) msg.obj);
                    break;
                // 读卡器的状态(1000)和授权/错误信息(999)
                case 999:
                case 1000:
                    ToastUtil.showToast(activityRef.get(), (String) msg.obj, Toast.LENGTH_SHORT);
                    break;
                default:
            }
        }
    }

    /* 处理拉黑返回结果 */
    public static void handleBlackSetResult(BlacklistActivity activity, String result) {
        // "error" marks a failed request and a refusal shows its message. A success has its id card
        // number rebroadcast as BLACK_SET so other open screens can update their rows. Parse
        // failures are only logged.
        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("ret") != 1) {
                    ToastUtil.showToast(activity, json.optString("message"), Toast.LENGTH_SHORT);
                    return;
                }
                String idcardno = json.optString("idcardno");

                Intent intent = new Intent();
                intent.setAction("BLACK_SET");
                intent.putExtra("idcardno", idcardno);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            if (cardReader == null) {
                cardReader = new NfcReader(this, handler, "YOUR_APP_ID", "YOUR_APP_SECRET", true);
            }
            ToastUtil.showToast(this, "身份证信息读取中", Toast.LENGTH_SHORT);
            Intent nfcIntent = getIntent();
            try {
                String action = nfcIntent.getAction();
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    // The intent is passed along so the task can take the tag from its extras on
                    // the executor thread.
                    executor.submit(new NfcReadTask(this, nfcIntent));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (nfcAdapter != null) {
                // Dispatch is switched off while paused because enableForegroundDispatch is only
                // allowed in the foreground. onResume turns it back on.
                nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (nfcAdapter != null) {
                if (nfcAdapter.isEnabled()) {
                    // Null filters and tech lists send every discovered tag to this activity while
                    // it is in front.
                    nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
                } else {
                    ToastUtil.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only NFC_MESSAGE broadcasts with a non-empty strCardInfo extra are passed on to
     * showCardInfo.
     */
    public BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "NFC_MESSAGE":
                        String cardInfo = intent.getStringExtra("strCardInfo");
                        if (!TextUtils.isEmpty(cardInfo)) {
                            showCardInfo(BlacklistActivity.this, cardInfo);
                        }
                        break;
                }
            }
        }
    };

    public static void showCardInfo(BlacklistActivity activity, String cardInfo) {
        // Frames of 1600 characters or fewer are ignored. A decoded card fills the dialog only
        // while blacklistDialog is set. cardReader must already exist, and it is created only in
        // onNewIntent.
        if (cardInfo != null && cardInfo.length() > 1600) {
            // decodeFrame may return null, and in that case the dialog is left unchanged.
            CardInfo card = activity.cardReader.decodeFrame(cardInfo);
            if (card != null && activity.blacklistDialog != null) {
                activity.blacklistDialog.nameInput.setText(card.name);
                activity.blacklistDialog.idCardInput.setText(card.idcardno);
            }
        }
    }

    /**
     * Unlike the worker detail screen, this version sends the id card number in the form body and
     * builds the URL with an empty query string.
     */
    public static void submitBlacklist(BlacklistActivity activity, String name, String idCardNo, String reason) {
        // idcardno and name go in through mapOf and reason is added after. Code 1 routes the
        // reply to handleBlackSetResult.
        HashMap<String, String> params = JsonUtils.mapOf(
                "idcardno", idCardNo,
                "name", name);

        params.put("reason", reason);

        String url = AppUtils.buildUrl("/worker/black_set.php", "");

        NetworkClient client = NetworkClient.getInstance();
        client.postForm(url, 1, activity.handler, params);
    }

}
