package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from their address on a background thread into image views.
 */
public class ImageLoaderUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Shows the image of the url; the view keeps what it shows when the url is empty or fails. */
    public static void loadingImgWithOutAnim(Context context, final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // the view keeps its placeholder
                }
            }
        }).start();
    }
}
