package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the app's drawables on views.
 */
public class ThemeUtil {

    public static void setBackground(Context context, View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    public static void setImageResource(Context context, ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }
}
