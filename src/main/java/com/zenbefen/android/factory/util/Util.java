package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.Locale;

/**
 * Small view helpers.
 */
public class Util {

    /** Pixels of the given dip on this screen. */
    public static int toDip(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5. Negative sizes round toward zero. While DESITY is 0, every size is 0.
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    /**
     * Same conversion as toDip: dip in, pixels out.
     */
    public static int dip2px(int dp) {
        return toDip(dp);
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** Whether a network connection is up. */
    public static boolean isConnected() {
        // Uses the application instance, so it needs no context.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only Wi-Fi counts, so Ethernet or mobile data give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String generateTime(long time) {
        // Partial seconds are dropped. Example: 3,725,000 ms is 3725 s, which gives "01:02:05";
        // 65,000 ms gives "01:05". Negative times give negative fields.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Opens the location settings when GPS is off. */
    public static void openGPSSettings(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so with network location on and GPS off the settings
        // still open.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The cached answer (DBListBean or DBDetailBean) kept under the key, or null. */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String key) {
        // The key is the "id" that save stores.
        return fdb.findById(key, clazz);
    }

    /** Caches the answer under the key, with the time it is saved. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String key) {
        // The row is built through a JSON object so one method serves either bean class. The class
        // needs id, data and save_time properties for them to be filled.
        JSONObject bean = new JSONObject();
        bean.put("id", key);
        bean.put("data", data);
        // The saving time is kept as milliseconds in text.
        bean.put("save_time", String.valueOf(System.currentTimeMillis()));
        fdb.save(bean.toJavaObject(clazz));
    }

    /** The app's string of the id. */
    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Hides the soft keyboard opened for the view. */
    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A Handler of the main thread. */
    public static Handler getHandler(Context context) {
        // Each call makes a new Handler; all of them post to the main thread.
        return new Handler(Looper.getMainLooper());
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The size in pixels of a size given for a screen 320 wide. */
    public static int parseSize320(int size) {
        // Multiplying before dividing keeps precision. Example: on a screen 720 wide, 100 gives
        // 720 * 100 / 320 = 225, and fractions are truncated.
        return Variable.WIDTH * size / 320;
    }

    /** Sets the text of a view that may be null. */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Whether the app of the package is installed. */
    public static boolean isApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * On, the status bar shows tinted in the colour and the layout keeps clear of it; off, the
     * status bar is hidden and the layout takes the whole screen, as for a full-screen video.
     */
    public static void enabledSystemBarTintManager(int tintColor, Activity activity, View layout, boolean enabled) {
        Window window = activity.getWindow();
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // setStatusBarColor exists only from API 21; below that, only the full-screen flag
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(tintColor);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        layout.setFitsSystemWindows(enabled);
        // The layout is asked to lay out again so the changed fitting applies at once.
        layout.requestLayout();
    }

    /** Sets the visibility of a view that may be null. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
