package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageUtils {

    /** The app's storage folder, on external storage where there is one, ending with "/". */
    public static String getPath(Context context) {
        // This is null when external storage is missing or unmounted. The internal files folder is
        // used then, so the result is never null.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
