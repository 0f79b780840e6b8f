/*
 * Sends CardReader.handler a code-1000 message with the fixed read-success text.
 */
package app.idcard.task;

import android.os.Message;

public final class ReadSuccessAltTask implements Runnable {
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = "读卡成功";
        CardReader.handler.sendMessage(message);
    }
}
