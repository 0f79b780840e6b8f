/*
 * Reads the NFC card carried by the given intent through the detail screen's reader and broadcasts
 * the result locally under the action NFC_MESSAGE, with the card data in the extra strCardInfo.
 */
package app.oo.ui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.oo.OODetailActivity;

import nfc.reader.NfcReader;

public class NfcMessageRunnable implements Runnable{
    final OODetailActivity activity;
    final Intent intent;

    public NfcMessageRunnable(OODetailActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }


    @Override
    public void run() {
        NfcReader reader = activity.nfcReader;
        // If the detail screen has no reader, nothing is read or broadcast.
        if (reader == null) {
            return;
        }
        String strCardInfo =  reader.readCard(intent);//读卡
        Intent msgIntent = new Intent();
        msgIntent.setAction("NFC_MESSAGE");
        msgIntent.putExtra("strCardInfo", strCardInfo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(msgIntent);
    }

}
