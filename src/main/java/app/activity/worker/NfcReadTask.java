/*
 * Reads an ID card from an NFC intent and posts the result as a local broadcast. Each constructor
 * picks both the reader and the action from its calling screen, so the same run() feeds either
 * screen's receiver.
 */
package app.activity.worker;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;

import nfc.reader.NfcReader;

/**
 * 在读卡线程中读取身份证，结果(strCardInfo)以本地广播发出：黑名单界面 NFC_MESSAGE，首页 INDEX_NFC
 */
public class NfcReadTask implements Runnable {
    public final Context context;
    public final NfcReader reader;
    public final Intent intent;
    public final String action;

    public NfcReadTask(BlacklistActivity activity, Intent intent) {
        this.context = activity;
        // The reader is captured at construction. If the screen had none yet, run() returns
        // without reading or broadcasting.
        this.reader = activity.cardReader;
        this.intent = intent;
        this.action = "NFC_MESSAGE";
    }

    public NfcReadTask(IndexActivity activity, Intent intent) {
        this.context = activity;
        this.reader = activity.nfcReader;
        this.intent = intent;
        this.action = "INDEX_NFC";
    }

    @Override
    public void run() {
        if (reader == null) {
            return;
        }
        // The result is broadcast exactly as returned, even if it is null.
        String cardInfo = reader.readCard(intent);//读卡
        Intent msgIntent = new Intent(action);
        msgIntent.putExtra("strCardInfo", cardInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
