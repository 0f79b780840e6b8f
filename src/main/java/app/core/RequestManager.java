/*
 * Builds one shared Volley queue and an ImageLoader backed by a BitmapCache sized to a quarter of
 * the app's heap limit.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galvabex.rijie.activity.MyApplication;

@SuppressLint("StaticFieldLeak")
public class RequestManager {

    public static Context appContext;

    public static RequestManager instance;

    public RequestQueue queue;

    public int memoryClass;

    public int cacheSize;

    public ImageLoader imageLoader;

    public BitmapCache bitmapCache;

    /**
     * Created lazily from MyApplication's context and synchronized against double creation.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) instance = new RequestManager(MyApplication.appContext);
        return instance;
    }

    public RequestManager(Context context) {
        appContext = context;
        if (queue == null) queue = Volley.newRequestQueue(context);
        // getMemoryClass gives the app heap limit in megabytes.
        memoryClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // For example, a memoryClass of 192 gives 1048576 * 192 / 4 = 50331648 bytes (48 MB) as
        // the cache's byte budget.
        cacheSize = (1024 * 1024) * memoryClass / 4;
        bitmapCache = new BitmapCache(cacheSize);
        imageLoader = new ImageLoader(queue, bitmapCache);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
