package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Told how a sign-in that LoginUtil.goLogin started ends.
 */
public interface ILoginListener {

    void onLoginSuccess(Context context);

    /**
     * Does nothing by default, so listeners need only handle success.
     */
    default void onLoginCancel(Context context) {
    }
}
