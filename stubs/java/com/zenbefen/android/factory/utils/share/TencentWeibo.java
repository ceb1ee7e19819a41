/*
 * Stand-in for the Tencent Weibo share service, which is not rebuilt here (see BaseShare). It must
 * be authorised first, and its text is edited before it is sent.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;

public class TencentWeibo extends BaseShare {

    public TencentWeibo(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_tencent;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_tencent;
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
