/*
 * Gathers static helpers used across the app: debug logging, one shared Gson instance, image
 * loading through Universal Image Loader with URLs rewritten by HttpUtil.url, date formatting,
 * JPEG compression and file writing, and drawing a red dot on a bitmap. The only shared state is
 * the Gson instance and the WEEK table.
 */
package cn.britenor.weixue.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.britenor.weixue.library.http.HttpUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {
    private static Gson gson = new Gson();
    /**
     * Day names indexed 0 for Sunday through 6 for Saturday, matching Calendar.DAY_OF_WEEK minus
     * one.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static void print(Object o) {
        Log.d("weixue", String.valueOf(o));
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setImage(String url, ImageView imageView) {
        display(url, imageView, null);
    }

    public static void setImageRound(String url, ImageView imageView) {
        // A radius of 1000 px exceeds half of a usual avatar's side, so the corners round fully,
        // giving a circle for square images.
        display(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000)).build());
    }

    public static void setTeacherImageRound(String url, ImageView imageView) {
        display(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)).build());
    }

    private static void display(String url, ImageView imageView, DisplayImageOptions options) {
        // A null or empty URL returns without touching the view, so a recycled view keeps its
        // previous image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().displayImage(HttpUtil.url(url), imageView, options);
    }

    public static String getRefresh() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    public static String getWeekDayString(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern).parse(date));
        } catch (ParseException e) {
            // Swallowing the failure leaves the calendar at the current time, so today's day name
            // is returned instead of an error.
            e.printStackTrace();
        }
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 until the JPEG is at most 100 KB or quality reaches 10. For
        // example, 300 KB at 100 and 150 KB at 90 keep going, and 90 KB at 80 stops the loop.
        while (out.toByteArray().length > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Pixel size is unchanged; only JPEG detail and any transparency are lost.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    public static void bitmapToFile(Context context, String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap addCount(Bitmap bitmap) {
        // Draws on a mutable ARGB_8888 copy, so the given bitmap is left as it was.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The centre sits r in from the top and right edges, so the dot touches both: a width of
        // 60 gives r 10 at (50, 10).
        float r = copy.getWidth() / 6f;
        new Canvas(copy).drawCircle(copy.getWidth() - r, r, r, paint);
        return copy;
    }
}
