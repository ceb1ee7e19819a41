package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.util.Log;

/**
 * Told of every completed share, with the sign of the module it was made from.
 */
public class ShareCallBack {

    public static void shareCallBack(Activity activity, String sign) {
        // A null sign prints as "null"; a null activity throws.
        Log.i("ShareCallBack", "shared from " + sign + " on " + activity.getClass().getSimpleName());
    }
}
