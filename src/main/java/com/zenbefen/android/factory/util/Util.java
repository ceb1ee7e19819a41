package com.zenbefen.android.factory.util;

import android.view.View;

import com.zenbefen.android.factory.variable.Variable;

/**
 * Small view helpers.
 */
public class Util {

    /** Pixels of the given dip on this screen. */
    public static int toDip(float dp) {
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    /** Sets the visibility of a view that may be null. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
