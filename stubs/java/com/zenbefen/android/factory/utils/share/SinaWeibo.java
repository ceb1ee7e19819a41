/*
 * Stand-in for the Sina Weibo share service, which is not rebuilt here (see BaseShare). It must be
 * authorised first, and its text is edited before it is sent.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;

public class SinaWeibo extends BaseShare {

    public SinaWeibo(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_sina;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_sina;
    }

    @Override
    public boolean isSessionValid() {
        return hasSession();
    }

    @Override
    public boolean byThirdApp() {
        return false;
    }
}
