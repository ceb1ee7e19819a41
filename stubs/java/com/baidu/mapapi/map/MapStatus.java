/*
 * Stand-in for the Baidu map SDK's MapStatus, which cannot be had here: what the map shows, its
 * centre and zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    /** The position at the centre of the map. */
    public final LatLng target;
    /** The zoom level; one level up halves the metres a pixel spans. */
    public final float zoom;

    public MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
