package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/**
 * Told the outcome of LocationUtil.getLocation; on success the position is already in
 * Variable.LAT/LNG.
 */
public interface CurrentLocationListener {

    /**
     * location may hold no position; read Variable.LAT/LNG.
     */
    void onReceiveLocationSuccess(BDLocation location);

    /**
     * Variable.LAT/LNG keep what they held before.
     */
    void onReceiveLocationFail();
}
