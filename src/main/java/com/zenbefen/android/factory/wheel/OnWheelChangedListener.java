package com.zenbefen.android.factory.wheel;

import com.zenbefen.android.factory.wheel.secondary.WheelView3;

/**
 * Told when the current item of a wheel changes, with the old and the new item.
 */
public interface OnWheelChangedListener {

    /**
     * An implementation must provide all three forms, one for each wheel class.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

    void onChanged(WheelView2 wheel, int oldValue, int newValue);

    void onChanged(WheelView3 wheel, int oldValue, int newValue);
}
