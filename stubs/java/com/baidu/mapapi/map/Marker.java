/*
 * Stand-in for the Baidu map SDK's Marker, which cannot be had here: an image on the map at a
 * position, with the caller's extra data.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final LatLng position;
    private final Bundle extraInfo;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
