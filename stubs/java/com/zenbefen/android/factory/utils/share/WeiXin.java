/*
 * Stand-in for the WeChat (to a friend) share service, which is not rebuilt here (see BaseShare).
 * It shares through the WeChat app, so it needs no authorisation and sends at once.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;

public class WeiXin extends BaseShare {

    public WeiXin(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_weixin;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_weixin;
    }
}
