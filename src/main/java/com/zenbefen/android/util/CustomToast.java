package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. type tells what the message is: 100 information, 101 failure, 102 success.
 */
public class CustomToast {

    public static void showToast(Context context, int resId, int type) {
        // resId must name a string resource.
        showToast(context, context.getString(resId), type);
    }

    public static void showToast(Context context, String msg, int type) {
        // Always the short duration.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
