/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory, which cannot be had here: makes
 * marker images.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    /** A marker image showing the drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
