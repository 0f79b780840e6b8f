/*
 * Sends CardReader.handler a code-1000 message with a fixed read-failure text.
 */
package app.idcard.task;

import android.os.Message;

public final class ReadFailedTask implements Runnable {
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = "读取失败5";
        CardReader.handler.sendMessage(message);
    }
}
