package com.zenbefen.android.factory.utils;

import android.os.Bundle;

/**
 * One share platform (Sina Weibo, QQ, WeChat, SMS, ...): ShareUtils authorises it when its
 * session is not valid, then sends the share bundle through it, at once or from the edit screen.
 */
public interface IShare {

    /** The platform's name, shown in the share panel and on the edit screen. */
    String getName();

    /** The platform's icon in the share panel. */
    int getIcon();

    void setShareListener(ShareListener listener);

    /** Closes the screen the platform was made for. */
    void finishActivity();

    /** Whether the platform may share now, or must authorise first. */
    boolean isSessionValid();

    /** Whether the platform shares through its own app, so the text is not edited first. */
    boolean byThirdApp();

    /** Shares the bundle's title, content, content_url and bitmap; the share listener is told the result. */
    void send(Bundle bundle);

    /**
     * Authorises the platform; the listener is told the result. bind is true when an account is
     * being bound rather than authorised for a share.
     */
    void auth(AuthListener listener, boolean bind);

    /**
     * Told of a send's progress and its result.
     */
    interface ShareListener {

        void startShare();

        void shareSuccess();

        void shareFail();
    }

    /**
     * Told how an auth call ended: failed, completed or cancelled.
     */
    interface AuthListener {

        void onFail();

        void onComplete();

        void onCancel();
    }
}
