/*
 * Sends CardReader.handler a code-1000 message holding reader.text, which is read when run
 * executes, not when the task is created.
 */
package app.idcard.task;

import android.os.Message;

public final class CardNameTextTask implements Runnable {
    public CardNameTextTask(CardReader reader) {
        this.reader = reader;
    }
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = reader.text;
        CardReader.handler.sendMessage(message);
    }
	public CardReader reader;
}
