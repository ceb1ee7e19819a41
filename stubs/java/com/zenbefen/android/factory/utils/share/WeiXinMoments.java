/*
 * Stand-in for the WeChat Moments share service, which is not rebuilt here (see BaseShare). It
 * shares through the WeChat app, so it needs no authorisation and sends at once.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;

public class WeiXinMoments extends BaseShare {

    public WeiXinMoments(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_weixin_moments;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_weixin_moments;
    }
}
