package app.core;

import android.graphics.Bitmap;

import d.a.b.a.i;

public class BitmapSizer extends b.e.f<String, Bitmap> implements i.c_2 {

    public BitmapSizer(int size) {
        super(size);
    }

    /**
     * Weighs each entry in bytes (row bytes × height), so the size given to the constructor is a
     * byte limit, not a count.
     */
    @Override
    public int d(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

}
