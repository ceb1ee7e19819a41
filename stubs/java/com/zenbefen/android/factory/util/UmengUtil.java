/*
 * Stand-in for the analytics service, which is not rebuilt here: it records nothing and only
 * logs the page visits it is told of.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.Log;

public class UmengUtil {

    public static void onResume(Context context) {
        Log.d("UmengUtil", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("UmengUtil", "pause " + context.getClass().getSimpleName());
    }
}
