/*
 * Sends CardReader.handler a code-1000 message reporting that uid information could not be
 * obtained.
 */
package app.idcard.task;

import android.os.Message;

public final class UidFailedTask implements Runnable {
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = "uid信息获取失败";
        CardReader.handler.sendMessage(message);
    }
}
