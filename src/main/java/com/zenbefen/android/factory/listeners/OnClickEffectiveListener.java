package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * A click listener that ignores a click following the last one within a second.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    private static final long INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. Ignored clicks don't restart the
        // wait: of clicks at t, t+600 and t+1100 ms, the first and last run.
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            onClickEffective(v);
        }
    }

    public abstract void onClickEffective(View v);
}
