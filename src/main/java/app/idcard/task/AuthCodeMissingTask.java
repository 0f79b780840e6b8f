/*
 * Sends the shared CardReader.handler a code-999 message saying the authorization code yielded no
 * required configuration.
 */
package app.idcard.task;

import android.os.Message;

public final class AuthCodeMissingTask implements Runnable {
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 999;
		msg.obj = "通过授权码未获取到必要的配置信息";
		CardReader.handler.sendMessage(msg);
	}
}
