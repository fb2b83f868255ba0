/*
 * Puts a picture from the net into an ImageView in up to three steps: the default resource at
 * once, then a cache file decoded on the calling thread, or else a download on a three-thread
 * pool. The download saves the bytes to the cache folder, decodes them and posts the bitmap to the
 * main thread. There it is set only if the view's tag still equals the URL, so a view asked for
 * several pictures in turn ends with the last one.
 */
package com.galrario.struct.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galrario.struct.http.HttpException;
import com.galrario.struct.http.SimpleHttpRequest;
import com.galrario.struct.util.MyDebug;
import com.galrario.struct.util.SDCardHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from the net in an ImageView: the default picture at once, then the picture
 * from its cache file, or fetched, cached and decoded in the background. The view's tag holds the
 * URL last asked for it.
 */
public class ImageDisplay {

    private static final String TAG = "ImageDisplay";

    /**
     * At most three downloads run together; further calls wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void display(final ImageView imageView, final String url,
                               final String cacheDir, int defaultResId) {
        imageView.setImageResource(defaultResId);
        // The tag is set before any early return, so a pending download for an earlier URL finds a
        // mismatch and is dropped.
        imageView.setTag(url);
        // A null or blank url leaves the default picture.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        // The cache name is the hex of the url's hashCode, e.g. a hash of 255 gives "ff"; two urls
        // with the same hash share one file.
        final String fileName = Integer.toHexString(url.hashCode());
        final File cacheFile = new File(cacheDir, fileName);
        if (cacheFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            // A file that does not decode falls through to a fresh download.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] data = fetch(url);
                if (data == null) {
                    return;
                }
                // Saved before decoding, so even bytes that fail to decode are written to the
                // cache.
                SDCardHelper.saveFileToSDCard(new ByteArrayInputStream(data), cacheDir, fileName);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // only the picture last asked for this view lands in it
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the whole body into memory; returns null, after logging, when the request throws or
     * yields no stream.
     */
    private static byte[] fetch(String url) {
        try {
            InputStream in = SimpleHttpRequest.get(url);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (HttpException e) {
            MyDebug.i(TAG, "fetch failed: " + url + " code " + e.getCode());
        } catch (IOException e) {
            MyDebug.i(TAG, "fetch failed: " + url);
        }
        return null;
    }
}
