/*
 * Stand-in for the outside share services (Sina and Tencent Weibo, QQ, QZone, WeChat), which are
 * not rebuilt here: the common part of the platforms. Nothing goes out; a send reports success to
 * the share listener at once, and an authorisation completes at once and is kept in the app's
 * preferences, unless a test has set cancelAuth.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenbefen.android.factory.utils.IShare;

public abstract class BaseShare implements IShare {

    /** Set only by a test: authorisations are then cancelled instead of completed. */
    public static boolean cancelAuth;

    protected final Activity mActivity;
    protected ShareListener mShareListener;

    protected BaseShare(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getName() {
        return mActivity.getString(getNameRes());
    }

    /** The string resource of the platform's name. */
    protected abstract int getNameRes();

    @Override
    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    @Override
    public void finishActivity() {
        mActivity.finish();
    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public boolean byThirdApp() {
        return true;
    }

    @Override
    public void send(Bundle bundle) {
        mShareListener.startShare();
        mShareListener.shareSuccess();
    }

    @Override
    public void auth(AuthListener listener, boolean bind) {
        if (cancelAuth) {
            listener.onCancel();
            return;
        }
        sessions().edit().putBoolean(getClass().getSimpleName(), true).apply();
        listener.onComplete();
    }

    /** Whether this platform has been authorised. */
    protected boolean hasSession() {
        return sessions().getBoolean(getClass().getSimpleName(), false);
    }

    private SharedPreferences sessions() {
        return mActivity.getSharedPreferences("share_sessions", Context.MODE_PRIVATE);
    }
}
