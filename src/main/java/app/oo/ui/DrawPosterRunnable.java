/*
 * Background task that builds the poster through OOPhotoActivity.drawPosterBitmap, stores it in
 * the activity's posterBitmap, then sends a message with what 99 to the activity's handler.
 */
package app.oo.ui;

import android.os.Message;

import com.galvabex.rijie.activity.oo.OOPhotoActivity;

/**
 * 生成图片线程类
 *
 */
public class DrawPosterRunnable implements Runnable {

    public final OOPhotoActivity activity;

    public DrawPosterRunnable(OOPhotoActivity enclosing) {
        this.activity = enclosing;
    }

    @Override
    public void run() {
        // posterBitmap is assigned before the message is sent, so whatever handles message 99
        // already finds the bitmap set.
        activity.posterBitmap = OOPhotoActivity.drawPosterBitmap(activity);
        Message msg = new Message();
        msg.what = 99;
        activity.handler.sendMessage(msg);
    }

}
