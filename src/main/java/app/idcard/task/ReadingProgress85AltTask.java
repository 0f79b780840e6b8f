/*
 * Sends a code-1000 progress line with a random percentage: with nextInt's exclusive bound,
 * nextInt(15) + 85 gives 85 to 99.
 */
package app.idcard.task;

import android.os.Message;

public final class ReadingProgress85AltTask implements Runnable {
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 85) + "%";
        CardReader.handler.sendMessage(message);
    }
}
