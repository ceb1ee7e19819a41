package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * Sets the app's drawables on views.
 */
public class ThemeUtil {

    /**
     * This does nothing for a null view; the context is not read.
     */
    public static void setBackground(Context context, View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    /** Sets the app's font on the view; the app configures none, so the view keeps its typeface. */
    public static void setTextFont(Context context, TextView view) {
    }

    public static void setImageResource(Context context, ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    /** Gives the view a clear background with a rounded outline of the colour. */
    public static void setStrokeBg(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // The stroke is Util.toDip(1) wide. The radius is used as passed, in pixels.
        drawable.setStroke(Util.toDip(1), color);
        // Unlike the other setters here, this one needs a non-null view.
        view.setBackgroundDrawable(drawable);
    }
}
