package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Loads images from their address on a background thread into image views, keeping each loaded
 * image in the app's image cache. In no-image mode (Variable.NO_WIFI_NO_PIC) no image is loaded
 * off Wi-Fi.
 */
public class ImageLoaderUtil {

    /**
     * Every result and every view change from the background threads is posted through this
     * main-thread handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The url each view was last asked to show, so that an earlier, slower load does not replace
     * it. Kept here rather than in the view's tag, which callers may set for their own use after
     * the load has started (the second-hand detail tags its pictures with their index).
     */
    private static final Map<ImageView, String> LATEST = new WeakHashMap<>();

    /** The placeholder shown while a large picture loads. */
    public static int loading_400 = R.drawable.loading_400;

    /** The placeholder shown while a thumbnail loads. */
    public static int loading_50 = R.drawable.loading_50;

    /**
     * Shows the placeholder, then the picture of the file, decoded on a background thread and
     * scaled down to about the view's size. The picture replaces only that placeholder: a view that
     * has been given another image or load meanwhile keeps it.
     */
    public static void loadingImg(Context context, final File file, final ImageView imageView, int placeholderRes) {
        // The placeholder is set first and its drawable kept, so the result can tell whether the
        // view has changed since.
        imageView.setImageResource(placeholderRes);
        final Drawable placeholder = imageView.getDrawable();
        final String path = file.getAbsolutePath();
        // The result checks this tag as well as the drawable, so a caller that re-tags the view
        // stops this load from showing.
        imageView.setTag(path);
        // The target size is the layout width when it is fixed, else the measured width. The
        // measured width is 0 before layout, and the picture is then decoded at full size.
        final int size = imageView.getLayoutParams() != null && imageView.getLayoutParams().width > 0
                ? imageView.getLayoutParams().width : imageView.getWidth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    InputStream in = new FileInputStream(path);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    options.inSampleSize = 1;
                    // The sample size doubles while the short side divided by twice the current
                    // size still reaches the target. A 4000 x 3000 file for a 400-wide view gives
                    // 2, then 4 (3000 / 8 = 375 stops it), so it is decoded at 1000 x 750.
                    while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    in = new FileInputStream(path);
                    decoded = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (Exception e) {
                    // the view keeps its placeholder
                }
                final Bitmap bitmap = decoded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The picture is shown only while the view still has this path as its tag
                        // and still shows this load's own placeholder.
                        if (bitmap != null && path.equals(imageView.getTag()) && imageView.getDrawable() == placeholder) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows the placeholder, then the image of the url, in the view sized width x height. */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholderRes, int width, int height) {
        if (imageView != null) {
            // A null view skips the placeholder, and the load below returns at once for it.
            imageView.setImageResource(placeholderRes);
        }
        loadingImg(context, url, imageView, width, height);
    }

    /** The parameters of a load for loadingImg(Context, ImageView, Map, LoadingImageListener). */
    public static Map<String, Object> setImageLoadMap(String url, int placeholderRes, int width, int height, int picWidth, int picHeight) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("placeholder", placeholderRes);
        map.put("width", width);
        map.put("height", height);
        return map;
    }

    /** Loads as setImageLoadMap describes; a listener, when given, is told of the result instead. */
    public static void loadingImg(Context context, ImageView imageView, Map<String, Object> params, LoadingImageListener listener) {
        String url = (String) params.get("url");
        if (listener != null) {
            loadingImg(context, url, listener);
            return;
        }
        // The map must hold all three keys as Integers, as setImageLoadMap puts them; a missing
        // one throws on unboxing.
        loadingImg(context, url, imageView, (Integer) params.get("placeholder"), (Integer) params.get("width"), (Integer) params.get("height"));
    }

    /** Shows the image of the url in the view. */
    public static void loadingImg(Context context, String url, ImageView imageView) {
        loadingImgWithOutAnim(context, url, imageView);
    }

    /** Shows the image of the url in the view, sized width x height. */
    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        if (imageView != null && width > 0 && height > 0) {
            // The params are changed in place, so the view must already have layout params.
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        loadingImgWithOutAnim(context, url, imageView);
    }

    /** Shows the image of the url; the view keeps what it shows when the url is empty or fails. */
    public static void loadingImgWithOutAnim(Context context, final String url, final ImageView imageView) {
        // An empty url returns before LATEST is updated, so an earlier load to this view can still
        // land.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setTag(url);
        // The map has weak keys, so a view its screen has dropped does not stay in it.
        LATEST.put(imageView, url);
        loadingImg(context, url, new LoadingImageListener() {
            @Override
            public void onLoadFailed() {
                // the view keeps its placeholder
            }

            @Override
            public <T> void onResourceReady(T resource) {
                // Only the url most recently asked of this view may set it; an older load
                // finishing later is dropped.
                if (url.equals(LATEST.get(imageView))) {
                    imageView.setImageBitmap((Bitmap) resource);
                }
            }
        });
    }

    /** The folder of the image cache: a file per loaded url. */
    public static File getCacheDir(Context context) {
        // The folder sits inside the app's cache folder, which the system may clear when storage
        // runs low.
        return new File(context.getCacheDir(), "images");
    }

    /**
     * Loads the image of the url (from the image cache once it has been loaded) on a background
     * thread and gives it to the listener on the main thread: onResourceReady with the Bitmap, or
     * onLoadFailed when it cannot be had or no-image mode is on off Wi-Fi.
     */
    public static void loadingImg(Context context, final String url, final LoadingImageListener listener) {
        // The application context is used, so the background thread holds no activity.
        final Context app = BaseApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // In no-image mode off Wi-Fi neither the cache nor the network is read, so
                    // even cached images fail.
                    if (!Variable.NO_WIFI_NO_PIC || Util.isWifiActive(app)) {
                        // The stream is closed even when decoding throws. A file that does not
                        // decode gives null, which is reported as a failure.
                        try (InputStream in = new FileInputStream(cached(app, url))) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                } catch (Exception e) {
                    // reported as a failed load below
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onResourceReady(result);
                        } else {
                            listener.onLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /** The cache file of the url, downloaded first when the cache has none. */
    private static File cached(Context context, String url) throws Exception {
        File dir = getCacheDir(context);
        // The name is a name-based UUID of the url's UTF-8 bytes. The same url always maps to the
        // same file, and no character of the url reaches the file name.
        File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        // A cache hit makes no network request.
        if (!file.exists()) {
            dir.mkdirs();
            // The download goes to a temp file first, so a partial download is never found under
            // the url's name.
            File part = File.createTempFile("load", null, dir);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // The partial file is removed and the fault is passed up, where it becomes a
                // failed load.
                part.delete();
                throw e;
            }
            // The file is moved under the url's name only after a complete download. Both files
            // are in one folder, so this is a rename, not a copy.
            part.renameTo(file);
        }
        return file;
    }

    /** Told of an image loaded by loadingImg: the Bitmap, or that it could not be loaded. */
    public interface LoadingImageListener {

        void onLoadFailed();

        <T> void onResourceReady(T resource);
    }
}
