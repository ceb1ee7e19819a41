/*
 * Narrows the shared application instance to this type and keeps the activity passed to
 * setActivity.
 */
package com.zenbefen.android.factory.application;

import android.app.Activity;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The app's application: remembers the main screen.
 */
public class MainApplication extends BaseApplication {

    private Activity mainActivity;

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }

    public void setActivity(Activity activity) {
        mainActivity = activity;
    }
}
