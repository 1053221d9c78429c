/*
 * Loads remote images into ImageViews with a file cache in the app's cache directory, and renders
 * a View into a PNG saved to the shared image collection. setImage shows any cached copy at once,
 * then downloads the image on a new thread and writes it to a temporary file. It checks that the
 * file decodes as a bitmap, moves it over the cache file and posts the bitmap to the main thread.
 * The lastImage map records which cache name each view last asked for, so a late download does not
 * overwrite a newer request.
 */
package com.norbenix.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;

public class ImageUtils {
    public static ImageUtils imageUtils;
    //每个ImageView最后一次要显示的图片, 只在主线程读写
    public WeakHashMap<ImageView, String> lastImage = new WeakHashMap<>();

    public static ImageUtils getIntence() {
        if (imageUtils == null) {
            synchronized (ImageUtils.class) {
                if (imageUtils == null) {
                    imageUtils = new ImageUtils();
                }
            }
        }
        return imageUtils;
    }

    /*
     * 先显示缓存的图片, 再在子线程下载网络图片存入缓存并在主线程显示
     */
    public void setImage(final ImageView imageView, final String url, final String cacheName) {
        // cacheName is a plain file name inside the cache directory, so two URLs given the same
        // name share one file.
        final File cacheFile = new File(imageView.getContext().getCacheDir(), cacheName);
        // This is recorded before any work, so the completion check below compares against the
        // newest request for this view.
        lastImage.put(imageView, cacheName);
        // A cache file that fails to decode is skipped here and replaced if the download succeeds.
        if (cacheFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
        // A new thread starts for every call, and it downloads even when the cache was hit, so
        // cached images are refreshed each time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    // Connecting and reading each get 10 seconds. A timeout ends in the catch
                    // block and leaves the current image as it is.
                    connection.setReadTimeout(10000);
                    // Any status other than 200 leaves the cached image in place.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("ImageUtils", "setImage " + url + " responseCode: " + connection.getResponseCode());
                        return;
                    }
                    // Writing to a .tmp sibling keeps a partial or broken download from replacing
                    // a good cache file.
                    File tempFile = new File(cacheFile.getAbsolutePath() + ".tmp");
                    InputStream is = connection.getInputStream();
                    OutputStream os = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                    is.close();
                    // Decoding the temp file checks that the body really is an image before it
                    // becomes the cache.
                    final Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    if (bitmap == null) {
                        Log.e("ImageUtils", "setImage 不是图片: " + url);
                        tempFile.delete();
                        return;
                    }
                    // The decoded bitmap is shown whatever the rename returns.
                    tempFile.renameTo(cacheFile);
                    // Views may only be touched on the main thread, so the bitmap is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //期间又换了图片则不再显示
                            if (cacheName.equals(lastImage.get(imageView)))
                                imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e("ImageUtils", "setImage " + url + ": " + e);
                }
            }
        }).start();
    }

    /*
     * 把View画成图片保存到相册
     */
    public void loadBitmapFromView(Context context, View view) {
        // A view that was never laid out has size 0. Measuring it UNSPECIFIED lets it take its
        // wanted size, so it can be drawn off-screen.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // If the size is still 0 after measuring, there is nothing to draw, and createBitmap would
        // throw on a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            Log.e("ImageUtils", "loadBitmapFromView: view大小为0");
            return;
        }
        // ARGB_8888 keeps full color with alpha, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ContentValues values = new ContentValues();
        // The millisecond timestamp in the name keeps successive saves from clashing.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "s668wan_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // Inserting through MediaStore needs no file path. A null uri means the provider did
            // not create the entry.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Log.e("ImageUtils", "loadBitmapFromView: 保存到相册失败");
                return;
            }
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            // PNG is lossless and ignores the quality value, but the parameter still has to be
            // passed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            Log.e("ImageUtils", "loadBitmapFromView: 已保存到相册 " + uri);
        } catch (Exception e) {
            Log.e("ImageUtils", "loadBitmapFromView: " + e);
        }
    }
}
