package com.zenbefen.android.factory.util.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture or a video with the system picker and copies the pick into the app's storage
 * folder for upload.
 */
public class UploadActionUtil {

    /**
     * The caller must pass these request codes back to onUploadResult unchanged; any other code is
     * ignored.
     */
    private static final int REQUEST_IMAGE = 101;
    private static final int REQUEST_VIDEO = 102;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadActionUtil(Activity activity) {
        this.activity = activity;
    }

    /** Hands the listener the picture picker's intent and request code, for startActivityForResult. */
    public void onUploadImageAction(OnUploadActionListener listener, boolean updateUI) {
        listener.onUploadAction(null, pickIntent("image/*"), REQUEST_IMAGE, updateUI);
    }

    /** Hands the listener the video picker's intent and request code, for startActivityForResult. */
    public void onUploadVideoAction(OnUploadActionListener listener) {
        listener.onUploadAction(null, pickIntent("video/*"), REQUEST_VIDEO, false);
    }

    /**
     * Given a picker's result: copies the picked file on a background thread, then tells the
     * listener on the main thread, onSaveImageResult(path, null, false) for a picture or
     * onSaveVideoResult(path, cover, false) for a video. The cover is the video's first frame, or
     * a plain grey bitmap when no frame can be had. Other results, and picks that cannot be read,
     * are ignored.
     */
    public void onUploadResult(final int requestCode, int resultCode, Intent data, final OnSaveResultListener listener) {
        // Cancelled picks, empty results and other screens' requests return before any thread
        // starts, and the listener hears nothing of them.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || (requestCode != REQUEST_IMAGE && requestCode != REQUEST_VIDEO)) {
            return;
        }
        final Uri uri = data.getData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy runs off the main thread because reading a content Uri may be slow.
                final String path = copy(uri, requestCode == REQUEST_IMAGE ? "jpg" : "mp4");
                // A failed copy tells the listener nothing.
                if (path == null) {
                    return;
                }
                // The cover is taken here, still on the background thread, because getting a frame
                // decodes the video.
                final Bitmap cover = requestCode == REQUEST_VIDEO ? videoCover(path) : null;
                // The result is posted to the main looper so listeners may touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestCode == REQUEST_IMAGE) {
                            listener.onSaveImageResult(path, null, false);
                        } else {
                            listener.onSaveVideoResult(path, cover, false);
                        }
                    }
                });
            }
        }).start();
    }

    private Intent pickIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** Copies the content into a new file of the storage folder; its path, or null on failure. */
    private String copy(Uri uri, String defaultExtension) {
        String extension = null;
        try {
            // getType may give null or a type the map does not know. The extension then stays null
            // and the default applies; "image/png" would give "png".
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        } catch (Exception e) {
            // a provider that cannot tell the type gets the default extension
        }
        File dir = new File(StorageUtils.getPath(activity));
        // The result is not checked: a folder that cannot be made shows up as a failure when the
        // file is opened below.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "." + (extension != null ? extension : defaultExtension));
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when the copy throws, and the exception then
                // reaches the catch below.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The partial file is removed, so a failed copy leaves nothing in the storage folder.
            file.delete();
            return null;
        }
    }

    private Bitmap videoCover(String path) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (Exception e) {
            // the plain cover below stands in
        } finally {
            try {
                // The retriever is released in every case, whether or not a frame was had.
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        if (frame == null) {
            // A 160 x 160 dark grey bitmap is made, so a video result never carries a null cover.
            frame = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        return frame;
    }

    /** Told of the intent to start for a pick, and its request code. */
    public interface OnUploadActionListener {

        void onUploadAction(String param, Intent intent, int requestCode, Boolean updateUI);
    }

    /** Told of the saved file of a pick; this helper always sends noDelete false. */
    public interface OnSaveResultListener {

        void onSaveVideoResult(String path, Bitmap cover, Boolean noDelete);

        void onSaveImageResult(String path, Bitmap cover, Boolean noDelete);

        void onSaveRecordResult(String path, Bitmap cover);
    }
}
