package com.galvabex.rijie.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView that can also show a bitmap held in memory (e.g. one just picked or sent
 * with a broadcast) instead of a URL.
 */
public class MyNetworkImageView extends NetworkImageView {

    public MyNetworkImageView(Context context) {
        super(context);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The URL is dropped and the bitmap becomes the default image, so a later layout pass (which
     * shows the default image when there is no URL) keeps it.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        setDefaultImageBitmap(bitmap);
        setImageUrl(null, null);
        setImageBitmap(bitmap);
    }
}
