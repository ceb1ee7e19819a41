package com.zenbefen.android.factory.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Locates the user. The Baidu location SDK is not here, so the position is the global setting
 * "location" (latitude and longitude) of configure.json.
 */
public class LocationUtil {

    /**
     * Stores the position in Variable.LAT/LNG, and its address and province (settings
     * "location/address", "location/province") in Variable.LOCATION_*, and tells the listener, if
     * any; fails when the setting is empty.
     */
    public static void getLocation(Context context, CurrentLocationListener listener) {
        // A missing key gives "", which counts as no position and fails.
        String lat = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/latitude", "");
        String lng = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/longitude", "");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            if (listener != null) {
                listener.onReceiveLocationFail();
            }
            return;
        }
        // Written only on success; on failure the earlier values remain.
        Variable.LAT = lat;
        Variable.LNG = lng;
        // An address or province that isn't set is stored as "".
        Variable.LOCATION_ADDRESS = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/address", "");
        Variable.LOCATION_PROVINCE_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/province", "");
        if (listener != null) {
            // This BDLocation carries no position; listeners read Variable.LAT/LNG.
            listener.onReceiveLocationSuccess(new BDLocation());
        }
    }
}
