/*
 * Shows and closes a ProgressDialog. showProgress returns the shown dialog, which the caller keeps
 * and later hands to dismissProgress.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog with a message.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissProgress(Dialog dialog) {
        dialog.dismiss();
    }
}
