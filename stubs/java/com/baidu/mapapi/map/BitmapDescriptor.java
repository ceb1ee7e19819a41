/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor, which cannot be had here: the image of a
 * marker, kept as a drawable resource that the map view draws.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
