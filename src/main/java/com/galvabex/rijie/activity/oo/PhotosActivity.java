/*
 * Shows the photos of one kind ("pay" or "profit") from an Order passed in the intent, in a
 * swipeable pager with an "n/total" counter. It also removes a photo once the server confirms the
 * deletion. deletePhoto posts the request, and the reply reaches PhotoHandler on the main looper.
 * onPhotoDeleted then parses it, announces the removal by local broadcast, drops the matching
 * entry from the shared list, refreshes the pager and counter, and closes the screen once the list
 * is empty. The adapter keeps the same List object as the activity, so removing from
 * activity.photos is what changes the pages.
 */
package com.galvabex.rijie.activity.oo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MatrixNetworkImageView;
import com.galvabex.rijie.custom.MyViewPager;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.Photo;

import app.core.base.activity.BaseActivity;
import app.oo.ui.PhotoDragListener;
import app.oo.ui.PhotoTapListener;
import app.oo.ui.PhotoMenuClick;
import app.oo.ui.PhotoPageListener;
import app.core.NetworkClient;
import app.core.RequestManager;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单图片
 *
 */
public class PhotosActivity extends BaseActivity {

    /**删除图片结果Handler*/
    public PhotoHandler photoHandler;
    /**
     * Set up in onCreate; other methods here read its current item to rebuild the counter text.
     */
    public MyViewPager photoPager;
    public String type;
    public Order order;
    /**
     * Shared by reference with pagerAdapter, so any removal here changes the pages the pager
     * shows.
     */
    public List<Photo> photos;
    public PhotoPagerAdapter pagerAdapter;
    public TextView pageCounter;
    public IconTextView menuButton;
    public PopupWindow popupWindow;

    /**删除图片结果的消息处理*/
    public static class PhotoHandler extends Handler{
        /**
         * Held weakly so the handler does not keep the activity reachable; replies that arrive
         * after it has been collected are dropped at the null check below.
         */
        public final WeakReference<PhotosActivity> activityRef;

        public PhotoHandler(Looper looper, PhotosActivity activity){
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            switch (msg.what) {
                // Code 1 is the code deletePhoto passes with its request; other codes are ignored.
                case 1:
                    PhotosActivity.onPhotoDeleted(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**图片删除成功*/
    public static void onPhotoDeleted(PhotosActivity activity, String response){
        // The literal "error" marks a failed request; in that case nothing changes and the photo
        // stays.
        if ( !TextUtils.equals(response, "error") ) {
            try {
                JSONObject obj = new JSONObject(response);
                // optInt gives 0 when "ret" is missing or not a number, so only an explicit ret of
                // 1 counts as success.
                int ret = obj.optInt("ret");
                if (ret == 1){
                    int photoId = obj.optInt("photoid");
                    Intent intent = new Intent();
                    intent.setAction("OO_ORDER_PHOTO_DEL");
                    // The broadcast carries the order id from the server reply, plus this screen's
                    // photo type and the numeric photo id.
                    intent.putExtra("orderid", obj.optString("orderid"));
                    intent.putExtra("phototype", activity.type);
                    intent.putExtra("photoid", photoId);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    for (int i=0; i<activity.photos.size(); i++) {
                        // Photo ids are stored as strings, so the numeric id is turned into text
                        // first; for example, 42 is matched against "42".
                        if (TextUtils.equals(activity.photos.get(i).getPhotoid(), String.valueOf(photoId))) {
                            activity.photos.remove(i);
                            // getItemPosition returns POSITION_NONE, so this call makes the pager
                            // drop and rebuild every page, not just the one removed.
                            activity.pagerAdapter.notifyDataSetChanged();
                            // Rebuilt from the pager's current page after removal; for example, on
                            // the first page with two photos left it reads "1/2".
                            String count = (activity.photoPager.getCurrentItem() + 1) + "/" + activity.photos.size();
                            activity.pageCounter.setText(count);
                            if (activity.photos.size() == 0) {
                                activity.finish();
                            }
                            // Stops at the first match, because removing shifts the later indices
                            // and only one photo is deleted per reply.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid JSON is only printed; the list and the screen stay as
                // they were.
                e.printStackTrace();
            }
        }
    }

    /**请求删除图片*/
    public static void deletePhoto(PhotosActivity activity, String photoid){
        HashMap<String, String> values = new HashMap<>();
        values.put("orderid", activity.order.getOrderid());
        values.put("type", activity.type);
        values.put("photoid", photoid);
        // Sent with code 1 to photoHandler, which is the one case PhotoHandler acts on; the order
        // id and type come from the activity's own fields.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_photo_del.php", ""), 1, activity.photoHandler, values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photos);
        // Built on the main looper so replies are handled on the UI thread, where the pager and
        // counter may be changed.
        photoHandler = new PhotoHandler(getMainLooper(), this);
        type = getIntent().getStringExtra("type");
        order = (Order) getIntent().getSerializableExtra("orderInfo");
        photos = new ArrayList<>();
        // Any type other than "pay" or "profit" leaves photos as the empty list made just above.
        switch (type){
            case "pay":
                photos = order.getPayPhotoList();
                break;
            case "profit":
                photos = order.getProfitPhotoList();
                break;
        }
        // Defaults to 0 when the caller gives no position, so the first photo is shown.
        int position = getIntent().getIntExtra("position", 0); //点击的图片position
        photoPager = findViewById(R.id.photoViewPager);
        pagerAdapter = new PhotoPagerAdapter(photos, this);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(position);
        pageCounter = findViewById(R.id.order);
        // Counter is 1-based; position 2 of 5 photos shows "3/5".
        String count = (position+1) + "/" + photos.size();
        pageCounter.setText(count);
        photoPager.addOnPageChangeListener(new PhotoPageListener(this));
        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(new PhotoMenuClick(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing before the reference is dropped, so no window
        // stays attached to a finished activity.
        if (popupWindow != null){
            if ( popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**图片ViewPager adapter*/
    public class PhotoPagerAdapter extends PagerAdapter {

        public List<Photo> photos;
        public Context context;

        public PhotoPagerAdapter(List<Photo> photos, Context context) {
            this.photos = photos;
            this.context = context;
        }
        @Override
        public int getCount() {
            return photos.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; the full-size layout parameters are supplied instead when
            // the view is added below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_net_photo, null);
            MatrixNetworkImageView photo = view.findViewById(R.id.photo);
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            // Uses photourl2 when it is non-empty and otherwise falls back to photourl.
            String url = TextUtils.isEmpty(photos.get(position).getPhotourl2())?  photos.get(position).getPhotourl() : photos.get(position).getPhotourl2();
            photo.setImageUrl(url, imageLoader);
            // Tap and drag listeners receive this adapter, not the activity.
            photo.setOnSingleTapListener(new PhotoTapListener(this));
            photo.setOnMovingListener(new PhotoDragListener(this));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a
            // deleted photo never stays on screen.
            return POSITION_NONE;
        }
    }
}
