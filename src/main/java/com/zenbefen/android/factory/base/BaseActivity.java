package com.zenbefen.android.factory.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: goBack leaves the screen.
 */
public class BaseActivity extends FragmentActivity {

    public void goBack() {
        // This finishes only this screen; the others in the task stay.
        finish();
    }
}
