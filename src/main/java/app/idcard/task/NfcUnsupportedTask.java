/*
 * Sends CardReader.handler a code-999 message reporting that NFC is not supported.
 */
package app.idcard.task;

import android.os.Message;

public final class NfcUnsupportedTask implements Runnable {
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 999;
		msg.obj = "不支持NFC";
		CardReader.handler.sendMessage(msg);
	}
}
