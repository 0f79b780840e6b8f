package app.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.IndexActivity;

import nfc.reader.NfcReader;

/**
 * Reads the ID card of a tag intent on the index screen's reader thread and passes the raw frame
 * on as INDEX_NFC (extra "strCardInfo").
 */
public class NfcReadTask implements Runnable {
    final IndexActivity activity;
    final Intent intent;

    public NfcReadTask(IndexActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        NfcReader reader = activity.nfcReader;
        // COMPANY_QUIT may have dropped the reader meanwhile; then nothing is read.
        if (reader == null) {
            return;
        }
        String strCardInfo = reader.readCard(intent);
        Intent msgIntent = new Intent();
        msgIntent.setAction("INDEX_NFC");
        msgIntent.putExtra("strCardInfo", strCardInfo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(msgIntent);
    }
}
