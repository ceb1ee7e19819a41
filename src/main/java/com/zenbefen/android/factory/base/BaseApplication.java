/*
 * Runs the app's start-up setup and keeps a static reference to the application so other code can
 * reach it. onCreate stores the instance, copies the display's width, height and density into
 * Variable, and loads the configuration. It then reads the share url, city name and player type
 * from the configuration and two flags from shared preferences. exitApp shows a confirm dialog on
 * the given activity.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Application base: loads the configuration, the screen size and the kept settings at start.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the rest of start-up, so getInstance already works during the
        // steps below.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Variable.WIDTH = metrics.widthPixels;
        Variable.HEIGHT = metrics.heightPixels;
        Variable.DESITY = metrics.density;
        // Called before the config_map reads below.
        ConfigureUtils.init(this);
        Variable.APP_NAME_ZH = getString(R.string.app_name);
        Variable.SHARE_URL_DEFAULT = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "share_url", "");
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(this);
        // When nothing is stored, no-wifi-no-pic defaults to false and receive-notify defaults to
        // true.
        Variable.NO_WIFI_NO_PIC = preferences.get(UserSettingUtil.NO_WIFI_NO_PIC, false);
        Variable.IS_RECEIVE_NOTIFY = preferences.get(UserSettingUtil.RECEIVE_NOTIFY, true);
        Variable.CITY_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "city_name", "");
        Variable.VIDEOPLAYERTYPE = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "video_player_type", 0);
    }

    /**
     * Asks to exit; yes closes the given screen.
     */
    public void exitApp(final Activity activity, String message, String title) {
        // The dialog is built on the activity, not on the application. Cancel has no listener, so
        // it only dismisses the dialog and leaves the activity open.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
