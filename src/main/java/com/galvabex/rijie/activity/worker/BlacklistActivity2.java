/*
 * Blacklist screen with two tabbed lists in a ViewPager, an add button and NFC card reading.
 * onCreate hands this activity and an NfcMessageListener to the shared NfcReader and builds a
 * PendingIntent only when NFC exists and is on. With NFC off, it opens the NFC settings and
 * closes. onResume turns on foreground dispatch and onPause turns it off; a tag intent stored by
 * onNewIntent is read in the next onResume through NfcReadCallback. submitBlacklist posts the
 * entry with request code 1, and BlacklistHandler passes the reply to broadcastBlackSet, which
 * turns success into a local BLACK_SET broadcast.
 */
package com.galvabex.rijie.activity.worker;

import android.app.PendingIntent;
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

import app.common.android.ui.util.CommonUtils;
import app.core.base.activity.BaseFragmentActivity;
import app.core.base.activity.worker.AddBlacklistListener;
import app.core.base.activity.worker.BlacklistAllFragment;
import app.core.base.activity.worker.BlacklistMineFragment;
import app.core.base.activity.worker.NfcMessageListener;
import app.core.base.activity.worker.NfcReadCallback;
import app.core.base.util.HttpHelper;
import app.core.base.util.ToastUtil;
import app.core.base.view.AddBlacklistDialog;
import app.core.base.view.TabPagerAdapter;
import app.nfc.NfcReader;
import app.shared.code.helper.MapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BlacklistActivity2 extends BaseFragmentActivity {
    public NfcAdapter nfcAdapter;
    /**
     * Set only when an NfcAdapter exists and is enabled, so onResume can use it as the sign that
     * dispatch may be enabled and that nfcAdapter is non-null.
     */
    public PendingIntent pendingIntent;
    public AddBlacklistDialog dialog;
    public BlacklistHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Created before the add listener is wired up, so a submit started from it always has a
        // handler to reply to.
        handler = new BlacklistHandler(getMainLooper(), this, null);
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.blacklist));
        IconTextView iv = findViewById(R.id.icon);
        iv.setText(getString(R.string.ico_blacklist));
        LinearLayout layoutAdd = findViewById(R.id.layout_add);
        layoutAdd.setVisibility(View.VISIBLE);
        layoutAdd.setOnClickListener(new AddBlacklistListener(this));
        // The tab_blacklist array must hold at least two titles; the first names the "mine" page
        // and the second the "all" page, matching the fragment order below.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.tab_blacklist));
        TabLayout tabLayout = findViewById(R.id.tabs_items);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(list.get(0));
        // The second argument selects a tab only while the layout is still empty, so the first tab
        // starts selected and the second (count already 1) does not.
        tabLayout.addTab(tab1, tabLayout.getTabCount() == 0);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(list.get(1));
        tabLayout.addTab(tab2, tabLayout.getTabCount() == 0);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new BlacklistMineFragment());
        fragmentList.add(new BlacklistAllFragment());
        ViewPager viewpager = findViewById(R.id.viewpager_items);
        viewpager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list, fragmentList));
        tabLayout.setupWithViewPager(viewpager);
        NfcReader helper = NfcReader.getInstance();
        NfcMessageListener listener = new NfcMessageListener(this);
        // The shared reader is pointed at this screen before init; onDestroy undoes this only if
        // no later screen has replaced it.
        helper.activity = this;
        helper.msgListener = listener;
        NfcAdapter.getDefaultAdapter(this);
        helper.init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware the lists still work; pendingIntent stays null, so onResume skips
        // dispatch and onPause skips disabling it.
        if (nfcAdapter == null) {
            return;
        }
        // With NFC switched off the user is sent to the system NFC settings and this screen
        // closes, so it has to be opened again after enabling.
        if (!nfcAdapter.isEnabled()) {
            ToastUtil.show(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            finish();
        } else {
            // SINGLE_TOP makes a tag scanned while this screen is on top reach onNewIntent of this
            // instance instead of starting a new one.
            Intent intent = new Intent(this, BlacklistActivity2.class).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Storing the tag intent lets the onResume that follows onNewIntent find and read it
            // through getIntent.
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (nfcAdapter != null) {
                // Foreground dispatch may only stay on while the activity is in the foreground, so
                // it is turned off on every pause.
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
            if (pendingIntent != null) {
                IntentFilter[] filters = new IntentFilter[0];
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
                Intent intent = getIntent();
                synchronized (this) {
                    try {
                        String action = intent.getAction();
                        // Both tech and tag discovery actions start a read; any other action, such
                        // as a normal launch intent, reads nothing.
                        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                            NfcReader.getInstance().readCard(intent, new NfcReadCallback(this));
                            // The tag is read once; later resumes find no tag intent.
                            setIntent(new Intent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The shared reader lets go of this screen unless a newer one has taken it.
        NfcReader helper = NfcReader.getInstance();
        if (helper.activity == this) {
            helper.activity = null;
            helper.msgListener = null;
        }
    }

    public static void submitBlacklist(BlacklistActivity2 activity, String name, String idCardNo, String reason) {
        // The form sends idcardno, name and reason; request code 1 is the only case
        // BlacklistHandler handles.
        HashMap params = MapHelper.twoEntryMap("idcardno", idCardNo, "name", name);
        params.put("reason", reason);
        HttpHelper.getInstance().post(CommonUtils.getUrl("/worker/black_set.php", ""), 1, activity.handler, params);
    }

    public static void broadcastBlackSet(BlacklistActivity2 activity, String object) {
        // A success reply sends a local BLACK_SET broadcast with the returned idcardno; a missing
        // idcardno is sent as an empty string. A refusal shows its message. Parse failures send
        // nothing.
        if (!TextUtils.equals(object, "error")) {
            try {
                JSONObject json = new JSONObject(object);
                // optInt gives 0 when "ret" is missing, so such a reply counts as a refusal and
                // shows its "message", or an empty toast if that is missing too.
                if (json.optInt("ret") != 1) {
                    ToastUtil.show(activity, json.optString("message"), Toast.LENGTH_SHORT);
                    return;
                }
                String idCardNo = json.optString("idcardno");
                Intent intent = new Intent();
                intent.setAction("BLACK_SET");
                intent.putExtra("idcardno", idCardNo);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only a weak reference to the activity, so a late reply neither keeps a closed screen
     * alive nor reaches it after it has been collected.
     */
    public static class BlacklistHandler extends Handler {

        public final WeakReference<BlacklistActivity2> reference;

        public BlacklistHandler(Looper looper, BlacklistActivity2 context, AddBlacklistListener call) {
            super(looper);
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    broadcastBlackSet(reference.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
