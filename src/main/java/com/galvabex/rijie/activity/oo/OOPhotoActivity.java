/*
 * Builds a shareable poster image of job listings. onCreate shows a loading dialog and requests
 * the listing JSON, and the reply arrives as message 1 on PhotoHandler. The handler parses the
 * reply into ooList and, when the list is not empty, starts a DrawPosterRunnable thread.
 * drawPosterBitmap turns ooList into a 1080-pixel-wide table with a logo, a dated title, a header
 * row, one row per entry and a footer, and it sizes the bitmap from the measured row heights.
 * Message 99 puts posterBitmap into the photo view, and onDestroy recycles the bitmap and closes
 * the dialog.
 */
package com.galvabex.rijie.activity.oo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MatrixImageView;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.OOListRet;

import app.core.base.activity.BaseActivity;
import app.oo.ui.DrawPosterRunnable;
import app.oo.ui.SavePhotoClickListener;
import app.core.NetworkClient;
import app.dialog.UploadDialog;
import app.util.AppUtils;
import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OOPhotoActivity extends BaseActivity {

    public PhotoHandler handler;

    public MatrixImageView photoView;
    public UploadDialog loadingDialog;

    /**
     * The finished poster shown on message 99; it is set to null when the list is empty, and it is
     * recycled and cleared in onDestroy.
     */
    public Bitmap posterBitmap;
    /**
     * Text sizes indexed as description, price, header cells and company name, which is the order
     * drawPosterBitmap reads them in.
     */
    public float[] textSizes = {22.0f, 28.0f, 24.0f, 32.0f};
    /**
     * Replaced wholesale by each successful message 1 reply; drawPosterBitmap reads it on a
     * background thread.
     */
    public List<OO> ooList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oo_photo);

        handler = new PhotoHandler(getMainLooper(), this);

        photoView = findViewById(R.id.photo);
        photoView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_f5));

        LinearLayout saveLayout = findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(new SavePhotoClickListener(this));

        loadingDialog = new UploadDialog(this, getString(R.string.getting_data), R.drawable.upload_anim, R.style.DialogCustom);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by an outside touch and stays up until the message 1
        // reply arrives, whatever that reply contains.
        loadingDialog.show();

        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/oo/list.php", ""), 1, handler);
    }


    /**
     * 根据招聘列表获取 Bitmap
     * Note: 不能在主线程执行这段代码
     *
     * @return 绘制图片的 Bitmap
     */
    public static Bitmap drawPosterBitmap(OOPhotoActivity activity) {
        // Every paint is black and bold except the red price paint, and only the title uses a
        // fixed size (50) instead of an entry of textSizes.
        TextPaint descPaint = new TextPaint();
        descPaint.setColor(Color.BLACK);
        descPaint.setTypeface(Typeface.DEFAULT_BOLD);
        descPaint.setTextSize(activity.textSizes[0]);
        descPaint.setAntiAlias(true);

        TextPaint pricePaint = new TextPaint();
        pricePaint.setColor(Color.RED);
        pricePaint.setTypeface(Typeface.DEFAULT_BOLD);
        pricePaint.setTextSize(activity.textSizes[1]);
        pricePaint.setAntiAlias(true);

        TextPaint tabPaint = new TextPaint();
        tabPaint.setColor(Color.BLACK);
        tabPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tabPaint.setTextSize(activity.textSizes[2]);
        tabPaint.setAntiAlias(true);

        TextPaint companyPaint = new TextPaint();
        companyPaint.setColor(Color.BLACK);
        companyPaint.setTypeface(Typeface.DEFAULT_BOLD);
        companyPaint.setTextSize(activity.textSizes[3]);
        companyPaint.setAntiAlias(true);

        TextPaint titlePaint = new TextPaint();
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTextSize(50.0f);
        titlePaint.setAntiAlias(true);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setTypeface(Typeface.DEFAULT_BOLD);
        linePaint.setStrokeWidth(0.0f);
        linePaint.setAntiAlias(true);

        // 计算内容高度
        int contentHeight = 0;
        // Measures each description exactly as the row loop below does (360 wide, 6 pixels of
        // extra line spacing, at least 120 tall), so the bitmap height matches what is later
        // drawn.
        for (OO oo : activity.ooList) {
            String intro = oo.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                intro = intro.trim();
            }
            StaticLayout descLayout = new StaticLayout(intro, descPaint,
                    360, Layout.Alignment.ALIGN_NORMAL, 1.0f, 6.0f, false);
            contentHeight += Math.max(descLayout.getHeight(), 120);
        }

        int headerTab = 40;
        int headerHeight = 80;
        int titleHeight = 100;
        int tableTitleHeight = (int) tabPaint.getTextSize();
        int recordSpace = 10;
        int recordNumber = activity.ooList.size();
        int contentSpace = 20;
        int footerHeight = (int) pricePaint.getTextSize();
        int windowWidth = 1080;
        // Adds the fixed bands, 20 pixels of padding per record (10 above and 10 below), the
        // margins and the content. For two 120-pixel rows: 40+80+100+24 = 244, then 40 of row
        // padding, 20, 20, 240 of content, 28 for the footer and 30 give 622.
        int windowHeight = headerTab + headerHeight + titleHeight + tableTitleHeight +
                recordSpace * recordNumber * 2 + recordSpace * 2 + contentSpace + contentHeight + footerHeight + 30;

        // 创建最终 Bitmap
        Bitmap posterBitmap = Bitmap.createBitmap(windowWidth, windowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(posterBitmap);
        canvas.drawColor(Color.WHITE);

        Bitmap logoBitmap = null;
        // The logo is fetched over HTTP from the URL in prefs. A non-200 reply, a failed decode or
        // any exception leaves logoBitmap null, and the bundled default logo is then used. Only
        // the connect step has a 5-second timeout.
        if (!TextUtils.isEmpty(activity.prefs.getLogoUrl())) {
            String logoUrl = activity.prefs.getLogoUrl();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(logoUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    logoBitmap = BitmapFactory.decodeStream(conn.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (logoBitmap == null) {
            logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_logo);
        }
        // Scales the logo, whatever its size, into the 100x100 square at (40,40). It is recycled
        // right after drawing because only its pixels on the canvas are needed.
        canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
                new Rect(40, 40, 140, 140), null);
        if (!logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }

        // 绘制内容
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // From 18:00 onwards the poster is dated for the next day; Calendar.add rolls the month
        // and year over when needed.
        if (hour >= 18) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int date_month = calendar.get(Calendar.MONTH) + 1;
        int date_day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateStr = (date_month < 10 ? JsonUtils.padLeft("0", date_month) : date_month) + "." + (date_day < 10 ? JsonUtils.padLeft("0", date_day) : date_day);

        Paint.FontMetrics titleFontMetrics = titlePaint.getFontMetrics();
        // Centres the title's text box within a 50-pixel band and turns the box's bottom into a
        // baseline. With hypothetical metrics top -48 and bottom 12, the box is 60 tall,
        // titleFitBottom is 50 - (50 - 60)/2 = 55, and the baseline offset is 55 - 12 = 43.
        float titleFitBottom = 50.0f - (50.0f - ((titleFontMetrics.bottom - titleFontMetrics.top))) / 2.0f;
        float titleFitBottomBaseline = titleFitBottom - titleFontMetrics.bottom;
        canvas.drawText(JsonUtils.formatTitle(dateStr, "日结招聘信息"), 170, headerTab + ((titleHeight - 50.0f) / 2.0f) + titleFitBottomBaseline, titlePaint);
        // This first horizontal rule, at y=180, is the top of the table; the header cells are
        // drawn 18 pixels below it.
        canvas.drawLine(headerTab, headerHeight + titleHeight, 1040, headerHeight + titleHeight, linePaint);//第一条
        StaticLayout companyLayout = new StaticLayout("工厂名称", tabPaint,
                200, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(headerTab, headerHeight + titleHeight + 18);
        companyLayout.draw(canvas);
        canvas.restore();

        // Header widths are fractions of 800: 800*11/80 = 110, 800*2/10 = 160 and 800*19/40 = 380.
        // Together with the fixed 200 and 150, they fill the columns between the vertical rules at
        // 40, 240, 390, 500, 660 and 1040.
        int statlineTab = 800;

        StaticLayout priceLayout = new StaticLayout("价格", tabPaint,
                150, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(240, headerHeight + titleHeight + 18);
        priceLayout.draw(canvas);
        canvas.restore();

        StaticLayout gatherTimeHeader = new StaticLayout("集合时间", tabPaint,
                statlineTab * 11 / 80, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(390, headerHeight + titleHeight + 18);
        gatherTimeHeader.draw(canvas);
        canvas.restore();

        StaticLayout workTimeHeader = new StaticLayout("上班时间", tabPaint,
                statlineTab * 2 / 10, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(500, headerHeight + titleHeight + 18);
        workTimeHeader.draw(canvas);
        canvas.restore();

        StaticLayout descLayout = new StaticLayout("情况介绍", tabPaint,
                statlineTab * 19 / 40, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(660, headerHeight + titleHeight + 18);
        descLayout.draw(canvas);
        canvas.restore();
        // The body starts at y=244 (40+80+100+24), the same sum that opens the height formula.
        int contentTab = headerTab + headerHeight + titleHeight + tableTitleHeight;
        canvas.drawLine(headerTab, contentTab, 1040, contentTab, linePaint);//第二条
        // Each row adds 10 pixels, then its height, then 10 more before its bottom rule, mirroring
        // the recordSpace*recordNumber*2 term of the bitmap height.
        for (int i = 0; i < activity.ooList.size(); i++) {
            OO oo = activity.ooList.get(i);
            contentTab += 10;
            String intro = oo.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                intro = intro.trim();
            }
            StaticLayout _descLayout = new StaticLayout(intro, descPaint,
                    360, Layout.Alignment.ALIGN_NORMAL, 1.0f, 6.0f, false);
            // Row height comes from the description alone, with a minimum of 120; every other cell
            // is centred vertically within it.
            int rowHeight = Math.max(_descLayout.getHeight(), 120);

            String company = oo.getCompany();
            if (!TextUtils.isEmpty(company)) {
                company = company.trim();
            }
            // Each cell layout is narrower than its column and starts 10 pixels right of the
            // column's left rule: company is 180 wide at x=50, price 130 at 250, gather time 90 at
            // 400, work time 800*7/40 = 140 at 510, and description 360 at 670.
            StaticLayout _companyLayout = new StaticLayout(company, companyPaint,
                    180, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.0f, false);

            String price = oo.getPrice();
            if (!TextUtils.isEmpty(price)) {
                price = price.trim();
            }
            StaticLayout _priceLayout = new StaticLayout(price, pricePaint,
                    130, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.0f, false);

            String gatherTime = oo.getGathertime();
            if (!TextUtils.isEmpty(gatherTime)) {
                gatherTime = gatherTime.trim();
            }
            StaticLayout gatherTimeLayout = new StaticLayout(gatherTime, tabPaint,
                    90, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.0f, false);

            String workTime = oo.getWorktime();
            if (!TextUtils.isEmpty(workTime)) {
                workTime = workTime.trim();
            }
            StaticLayout workTimeLayout = new StaticLayout(workTime, tabPaint,
                    statlineTab * 7 / 40, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.0f, false);

            canvas.save();
            canvas.translate(670, contentTab + ((rowHeight - _descLayout.getHeight()) / 2.0f));
            _descLayout.draw(canvas);
            canvas.restore();

            canvas.save();
            int company_top = contentTab + (rowHeight - _companyLayout.getHeight()) / 2;
            // A recommended entry lifts its company text by 15 pixels and draws a 70x30 badge 5
            // pixels below that text, spanning x 105 to 175 inside the company column.
            if (oo.getRecommend() != 0) {
                company_top = company_top - 15;
                Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.recommend);
                Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                int icon_top = company_top + _companyLayout.getHeight() + 5;
                Rect dst = new Rect(105, icon_top, 175, icon_top + 30);
                canvas.drawBitmap(iconBitmap, src, dst, null);
            }
            canvas.translate(50, company_top);
            _companyLayout.draw(canvas);
            canvas.restore();
            int price_top = contentTab + (rowHeight - _priceLayout.getHeight()) / 2;
            canvas.save();
            canvas.translate(250, price_top);
            _priceLayout.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(400, contentTab + ((rowHeight - gatherTimeLayout.getHeight()) / 2.0f));
            gatherTimeLayout.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(510, contentTab + ((rowHeight - workTimeLayout.getHeight()) / 2.0f));
            workTimeLayout.draw(canvas);
            canvas.restore();

            contentTab += rowHeight;
            contentTab += 10;
            canvas.drawLine(headerTab, contentTab, 1040, contentTab, linePaint);//每条记录下方的横线
        }
        // The vertical rules run from the top rule at y=180 down to the last row's bottom rule, so
        // the grid closes at whatever height the rows reached.
        int topTab = headerHeight + titleHeight;
        canvas.drawLine(headerTab, topTab, headerTab, contentTab, linePaint);//第一竖
        canvas.drawLine(240, topTab, 240, contentTab, linePaint);//第二竖
        canvas.drawLine(390, topTab, 390, contentTab, linePaint);//第三竖
        canvas.drawLine(500, topTab, 500, contentTab, linePaint);//第四竖
        canvas.drawLine(660, topTab, 660, contentTab, linePaint);//第五竖
        canvas.drawLine(1040, topTab, 1040, contentTab, linePaint);//第六竖

        StaticLayout footLayout = new StaticLayout("最终价格以上车为准！！", pricePaint,
                1000, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.0f, false);
        canvas.save();
        // The footer text is drawn 30 pixels below the grid, which corresponds to the footerHeight
        // and trailing 30 terms of the height formula.
        canvas.translate(headerTab, contentTab + 30);
        footLayout.draw(canvas);
        canvas.restore();

        return posterBitmap;
    }

    public static class PhotoHandler extends Handler {

        /**
         * Held weakly so a late reply does not keep a destroyed activity alive.
         */
        public final WeakReference<OOPhotoActivity> activityRef;

        public PhotoHandler(Looper mainLooper, OOPhotoActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    OOPhotoActivity activity = activityRef.get();
                    String responseJson = (String) msg.obj;
                    // The loading dialog is closed before the reply is checked, so it disappears
                    // on failure as well as on success.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // On "error" nothing changes; a parse failure is caught and printed.
                    if (!"error".equals(responseJson)) {
                        try {
                            activity.ooList = new Gson().fromJson(responseJson, OOListRet.class).getOOList();
                            if (activity.ooList.size() > 0) {
                                // Drawing goes to a new thread because drawPosterBitmap fetches
                                // the logo over the network.
                                new Thread(new DrawPosterRunnable(activity)).start();
                            } else {
                                // An empty list clears the image instead of drawing an empty
                                // table.
                                activity.posterBitmap = null;
                                activity.photoView.setImageBitmap(activity.posterBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 99:
                    activity = activityRef.get();
                    // Shows whatever posterBitmap holds at the moment the message is handled.
                    activity.photoView.setImageBitmap(activity.posterBitmap);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycling frees the poster's pixel memory, and the field is nulled so later reads find
        // no bitmap.
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap.recycle();
            posterBitmap = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
