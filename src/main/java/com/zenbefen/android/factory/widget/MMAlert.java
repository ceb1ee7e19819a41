package com.zenbefen.android.factory.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * The app's dialogs: a confirmation, a one-line input, and a dialog around a given view.
 */
public class MMAlert {

    /** Told of the buttons of a dialog; onClickPreListener gets the input view once it is made. */
    public interface OnDialogClick {

        void onOkListener(String content);

        /**
         * Called before the dialog shows, so the listener can fill in or set up the input.
         */
        void onClickPreListener(EditText et);

        /**
         * Gets the input view, or null from showAlert.
         */
        void onCancelListener(EditText et);
    }

    /**
     * Shows the message with OK and Cancel. The icon and the button texts are optional (null: no
     * icon, the app's OK and Cancel). OK tells onOkListener(""), Cancel onCancelListener(null).
     */
    public static Dialog showAlert(Context context, Bitmap icon, String message, String title, String okText,
                                   String cancelText, final OnDialogClick listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With no icon, none is set and the title shows alone.
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // false keeps back and outside touches from closing it, so only a button does.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okText != null ? okText : context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener may be null here: the buttons then only close the dialog.
                if (listener != null) {
                    // OK always passes an empty string, since there is no input.
                    listener.onOkListener("");
                }
            }
        });
        builder.setNegativeButton(cancelText != null ? cancelText : context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancelListener(null);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows the icon, the title and a one-line input (inputType 0 keeps plain text). The listener
     * may fill the input in onClickPreListener; OK tells onOkListener the trimmed text, Cancel
     * onCancelListener; both close the dialog.
     */
    public static Dialog showInputDialog(Context context, Bitmap icon, String title, int inputType, final OnDialogClick listener) {
        final EditText et = new EditText(context);
        et.setSingleLine();
        // 0 keeps the plain single-line text that setSingleLine gave.
        if (inputType != 0) {
            et.setInputType(inputType);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        builder.setTitle(title);
        // These buttons always use the app's OK and Cancel texts.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called with no null check here, unlike in showAlert. The text is
                // trimmed, so a blank entry gives "".
                listener.onOkListener(et.getText().toString().trim());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancelListener(et);
            }
        });
        AlertDialog dialog = builder.create();
        // Margins around the input: 20dp at the sides, 8dp above, none below.
        dialog.setView(et, Util.toDip(20), Util.toDip(8), Util.toDip(20), 0);
        // Before show, so anything the listener puts in the input is there when the dialog
        // appears.
        listener.onClickPreListener(et);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the view as the whole content of a dialog of the given size, with no frame of its own,
     * and returns the dialog.
     */
    public static Dialog showAudioAlert(Activity activity, View content, boolean cancelable, int width, int height) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView: a window feature asked for after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        // A transparent window background, so only the content's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set once the dialog is shown; width and height are pixels or the LayoutParams constants.
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }
}
