/*
 * Stand-in for the QQ share service, which is not rebuilt here (see BaseShare). It shares through
 * the QQ app, so it needs no authorisation and sends at once.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;

public class QQ extends BaseShare {

    public QQ(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_qq;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_qq;
    }
}
