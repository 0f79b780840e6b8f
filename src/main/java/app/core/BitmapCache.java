/*
 * Caches bitmaps by URL for Volley's ImageLoader in an LRU cache weighed in bytes, so the size
 * passed to the constructor is a byte budget.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache(int size) {
        super(size);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // For example, a 100x50 ARGB_8888 bitmap has 400 row bytes, times 50 rows gives 20000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
