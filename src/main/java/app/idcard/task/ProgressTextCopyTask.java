/*
 * Sends a code-1000 reading-progress line built when run executes: reader.progress 40 with text
 * "x" yields the fixed prefix followed by 40%x.
 */
package app.idcard.task;

import android.os.Message;

public final class ProgressTextCopyTask implements Runnable {
    public ProgressTextCopyTask(CardReader reader, String text) {
        this.reader = reader;
        this.text = text;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = "正在读卡......,进度:" + reader.progress + "%" + text;
        CardReader.handler.sendMessage(message);
    }
	public final String text;
	public CardReader reader;
}
