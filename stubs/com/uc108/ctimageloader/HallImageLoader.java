// Stand-in for the maker's image loader library: loads pictures (http(s) URL, file, content, asset or res:/// URI)
// off the main thread into a CtSimpleDraweView or a Bitmap, with a memory cache and a disk cache for downloads.
package com.uc108.ctimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HallImageLoader {
    private static final String TAG = "HallImageLoader";
    /** Longest side a picture is decoded to when the caller asks for no size. */
    static final int MAX_SIDE = 2048;
    private static final int TIMEOUT_MS = 15000;
    private static HallImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache;
    /** The URI each view waits for; a result for an older URI is dropped. Main thread only. */
    private final Map<CtSimpleDraweView, String> requests = new WeakHashMap<CtSimpleDraweView, String>();
    private final AtomicInteger nextId = new AtomicInteger();
    private Context context;

    private HallImageLoader() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized HallImageLoader getInstance() {
        if (instance == null) {
            instance = new HallImageLoader();
        }
        return instance;
    }

    public void init() {
        if (CtGlobalDataCenter.applicationContext != null) {
            context = CtGlobalDataCenter.applicationContext.getApplicationContext();
        }
        Log.d(TAG, "init, context " + (context != null));
    }

    public void loadImage(CtSimpleDraweView view, Uri uri, boolean showPlaceholder, CtControllerListener listener) {
        display(view, uri, showPlaceholder, false, MAX_SIDE, listener);
    }

    public void loadImage(CtSimpleDraweView view, Uri uri, boolean showPlaceholder, boolean autoPlayAnimations,
                          CtControllerListener listener) {
        display(view, uri, showPlaceholder, autoPlayAnimations, MAX_SIDE, listener);
    }

    public void loadImage(String url, CtImageLoadingListener listener) {
        loadImage(url, 0, 0, listener);
    }

    /** Loads url into a Bitmap of at most width x height (0 = its own size) and hands it to the listener on the main thread. */
    public void loadImage(final String url, int width, int height, final CtImageLoadingListener listener) {
        final int maxSide = width > 0 || height > 0 ? Math.max(width, height) : MAX_SIDE;
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String[] way = new String[1];
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = loadBitmap(toUri(url), maxSide, way);
                } catch (Throwable t) {
                    error = String.valueOf(t.getMessage());
                    Log.w(TAG, "load failed: " + url, t);
                }
                final Bitmap result = bitmap;
                final String message = result != null ? way[0] : error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadingComplete(result != null ? 0 : -1, url, null, result, message);
                        }
                    }
                });
            }
        });
    }

    public void prefetchImage(String url) {
        prefetchImageToBitmapCache(url);
    }

    public void prefetchImageToBitmapCache(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadBitmap(toUri(url), MAX_SIDE, new String[1]);
                } catch (Throwable t) {
                    Log.w(TAG, "prefetch failed: " + url, t);
                }
            }
        });
    }

    public void prefetchImageToDiskCache(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    readBytes(toUri(url), new String[1]);
                } catch (Throwable t) {
                    Log.w(TAG, "prefetch failed: " + url, t);
                }
            }
        });
    }

    public long getDiskCacheSize() {
        File dir = diskCacheDir();
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public void cleanImageData() {
        memoryCache.evictAll();
        File dir = diskCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.w(TAG, "cannot delete " + file);
                }
            }
        }
    }

    boolean isInDiskCache(String url) {
        File file = diskCacheFile(url);
        return file != null && file.exists();
    }

    /**
     * Shows the placeholder (when asked), then the picture of uri once it is loaded off the main thread;
     * the listener hears the result on the main thread.
     */
    void display(final CtSimpleDraweView view, final Uri uri, final boolean showPlaceholder,
                 final boolean autoPlayAnimations, final int maxSide, final CtControllerListener listener) {
        if (view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    display(view, uri, showPlaceholder, autoPlayAnimations, maxSide, listener);
                }
            });
            return;
        }
        if (context == null) {
            context = view.getContext().getApplicationContext();
        }
        final String id = "ctimage_" + nextId.incrementAndGet();
        final String key = uri == null ? null : uri.toString();
        view.lastSetPicture = key;
        if (listener != null) {
            listener.onSubmit(id, null);
        }
        if (TextUtils.isEmpty(key)) {
            requests.remove(view);
            if (showPlaceholder) {
                view.setImageDrawable(view.getPlaceholderImage());
            }
            if (listener != null) {
                listener.onFailure(id, new IllegalArgumentException("empty picture uri"));
            }
            return;
        }
        int resId = resourceId(uri);
        if (resId != 0) {
            requests.remove(view);
            try {
                view.setImageResource(resId);
            } catch (RuntimeException e) {
                if (listener != null) {
                    listener.onFailure(id, e);
                }
                return;
            }
            Drawable drawable = view.getDrawable();
            Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
            if (animatable != null && autoPlayAnimations) {
                animatable.start();
            }
            if (listener != null) {
                listener.onFinalImageSet(id, drawable == null ? null
                        : new CtImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), animatable);
            }
            return;
        }
        Bitmap cached = memoryCache.get(key + "@" + maxSide);
        if (cached != null) {
            requests.remove(view);
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onFinalImageSet(id, new CtImageSize(cached.getWidth(), cached.getHeight()), null);
            }
            return;
        }
        requests.put(view, key);
        if (showPlaceholder) {
            view.setImageDrawable(view.getPlaceholderImage());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Throwable error = null;
                try {
                    drawable = loadDrawable(uri, maxSide);
                } catch (Throwable t) {
                    error = t;
                    Log.w(TAG, "load failed: " + key, t);
                }
                final Drawable result = drawable;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(requests.get(view))) {
                            // The view has been given another picture meanwhile.
                            if (listener != null) {
                                listener.onRelease(id);
                            }
                            return;
                        }
                        requests.remove(view);
                        if (result == null) {
                            if (listener != null) {
                                listener.onFailure(id, failure);
                            }
                            return;
                        }
                        view.setImageDrawable(result);
                        Animatable animatable = result instanceof Animatable ? (Animatable) result : null;
                        if (animatable != null && autoPlayAnimations) {
                            animatable.start();
                        }
                        if (listener != null) {
                            listener.onFinalImageSet(id, new CtImageSize(result.getIntrinsicWidth(),
                                    result.getIntrinsicHeight()), animatable);
                        }
                    }
                });
            }
        });
    }

    /** An animated drawable for an animated GIF (Android 9+), else a BitmapDrawable. Worker thread. */
    private Drawable loadDrawable(Uri uri, int maxSide) throws IOException {
        String key = uri.toString() + "@" + maxSide;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            return new BitmapDrawable(context.getResources(), cached);
        }
        byte[] bytes = readBytes(uri, new String[1]);
        if (Build.VERSION.SDK_INT >= 28 && bytes.length > 4 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                if (drawable instanceof AnimatedImageDrawable) {
                    return drawable;
                }
            } catch (Throwable t) {
                Log.w(TAG, "no animation for " + uri + ", shown as a still picture", t);
            }
        }
        Bitmap bitmap = decode(bytes, maxSide);
        memoryCache.put(key, bitmap);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Worker thread. way[0] receives where the picture came from. */
    private Bitmap loadBitmap(Uri uri, int maxSide, String[] way) throws IOException {
        String key = uri.toString() + "@" + maxSide;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            way[0] = "memory";
            return cached;
        }
        Bitmap bitmap;
        int resId = resourceId(uri);
        if (resId != 0) {
            way[0] = "local";
            bitmap = drawResource(resId);
        } else {
            bitmap = decode(readBytes(uri, way), maxSide);
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    /** The drawable id of a "res:///<id>" or "android.resource://<package>/<id>" URI, else 0. */
    private static int resourceId(Uri uri) {
        String scheme = uri.getScheme();
        if (!"res".equals(scheme) && !"android.resource".equals(scheme)) {
            return 0;
        }
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return 0;
        }
        try {
            return Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Bitmap drawResource(int resId) throws IOException {
        Drawable drawable = appContext().getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap decode(byte[] bytes, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("not a picture (" + bytes.length + " bytes)");
        }
        return bitmap;
    }

    /** The bytes of uri: a download goes through the disk cache. Worker thread. */
    private byte[] readBytes(Uri uri, String[] way) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            File file = diskCacheFile(uri.toString());
            if (file != null && file.exists()) {
                way[0] = "disk";
                return readStream(new FileInputStream(file));
            }
            way[0] = "network";
            byte[] bytes = download(uri.toString());
            if (file != null) {
                File tmp = new File(file.getPath() + ".tmp");
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file)) {
                    Log.w(TAG, "cannot cache " + uri);
                }
            }
            return bytes;
        }
        way[0] = "local";
        if (scheme == null || "file".equals(scheme)) {
            return readStream(new FileInputStream(uri.getPath()));
        }
        if ("asset".equals(scheme)) {
            return readStream(appContext().getAssets().open(uri.getPath().substring(1)));
        }
        InputStream in = appContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return readStream(in);
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Uri toUri(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty picture url");
        }
        return Uri.parse(url);
    }

    private Context appContext() throws IOException {
        if (context == null) {
            init();
        }
        if (context == null) {
            throw new IOException("image loader has no context");
        }
        return context;
    }

    private File diskCacheDir() {
        try {
            File dir = new File(appContext().getCacheDir(), "ctimageloader");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return dir;
        } catch (IOException e) {
            return null;
        }
    }

    private File diskCacheFile(String url) {
        File dir = diskCacheDir();
        if (dir == null || url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
