/*
 * A runnable that sends NfcReader.handler a Message with what set to 999 and the given text as
 * obj.
 */
package nfc.reader;

import android.os.Message;

public final class MessageRunnable
  implements Runnable
{
  public final String message;

  public MessageRunnable(String message)
  {
    this.message = message;
  }

  public final void run()
  {
    Message msg = new Message();
    msg.what = 999;
    msg.obj = this.message;
    nfc.reader.NfcReader.handler.sendMessage(msg);
  }
}
