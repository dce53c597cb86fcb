/* Stand-in for Glide (not served on Maven Central): reads an image from an http(s) URL or a file off the
   main thread, decodes it (downsampled to the override size if one is set) and shows it on the main
   thread, unless a later request has been made into the same view meanwhile. */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    /** The latest request per view, touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final String url;
    private int width;
    private int height;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * An empty or null URL returns here without touching the view or cancelling that view's
     * earlier load, which may still land. Glide instead clears the earlier request and shows the
     * fallback or error drawable.
     */
    public void into(final ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LATEST.put(view, this);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode();
            main.post(() -> {
                if (LATEST.get(view) == this) {
                    LATEST.remove(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        });
    }

    /**
     * Every call reads and decodes the source again. This stub has no memory or disk cache, unlike
     * Glide.
     */
    private Bitmap decode() {
        try {
            byte[] bytes = read();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            Log.w("Glide", "load failed: " + url, e);
            return null;
        }
    }

    private byte[] read() throws Exception {
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            in = new URL(url).openStream();
        } else {
            in = new FileInputStream(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
