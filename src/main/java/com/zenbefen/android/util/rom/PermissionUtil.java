package com.zenbefen.android.util.rom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions the app asks for, and the callback of a request made through
 * BaseSimpleActivity.requestPermission.
 */
public class PermissionUtil {

    public static String[] getCameraPermission() {
        // A new array each call, so a caller may change it freely.
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    /** Whether recording audio is allowed. */
    public static boolean Audio(Activity activity) {
        // Checks only RECORD_AUDIO. The camera is not part of this check.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for recording audio; the answer comes to the activity's onRequestPermissionsResult. */
    public static void AudioPermission(Activity activity, int requestCode) {
        // requestCode comes back in onRequestPermissionsResult, so the answer can be matched to
        // this request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    /** Told whether every permission of a request was granted. */
    public interface IPermissionCallBack {

        void permissionsGranted();

        void permissionsDenied();
    }
}
