package app.activity.worker;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;

import nfc.reader.NfcReader;

/**
 * 在读卡线程中读取身份证，结果以本地广播 NFC_MESSAGE (strCardInfo) 发出
 */
public class NfcReadTask implements Runnable {
    public final Context context;
    public final NfcReader reader;
    public final Intent intent;

    public NfcReadTask(BlacklistActivity activity, Intent intent) {
        this.context = activity;
        this.reader = activity.cardReader;
        this.intent = intent;
    }

    public NfcReadTask(IndexActivity activity, Intent intent) {
        this.context = activity;
        this.reader = activity.nfcReader;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (reader == null) {
            return;
        }
        String strCardInfo = reader.readCard(intent);//读卡
        Intent msgIntent = new Intent("NFC_MESSAGE");
        msgIntent.putExtra("strCardInfo", strCardInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
