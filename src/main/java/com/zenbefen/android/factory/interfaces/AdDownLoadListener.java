package com.zenbefen.android.factory.interfaces;

/**
 * Told when the app's advertisement answer has been handled, whether or not it held an ad, so
 * the start can go on.
 */
public interface AdDownLoadListener {

    /**
     * Called both when an ad was found and when none was.
     */
    void onNext();
}
