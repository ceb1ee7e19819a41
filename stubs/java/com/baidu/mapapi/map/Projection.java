/*
 * Stand-in for the Baidu map SDK's Projection, which cannot be had here: converts between map
 * positions and pixels of the map view. A plain flat projection around the map centre: a pixel
 * spans 156543 / 2^zoom metres, a degree of latitude 111320 metres and a degree of longitude that
 * times the cosine of the centre's latitude. The two conversions invert each other.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private static final double METRES_PER_PIXEL_AT_ZOOM_0 = 156543.03;
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** The pixel of the map view that shows the position. */
    public Point toScreenLocation(LatLng position) {
        MapStatus status = map.getMapStatus();
        double metresPerPixel = metresPerPixel(status);
        double x = map.view.getWidth() / 2.0 + (position.longitude - status.target.longitude)
                * metresPerDegreeOfLongitude(status) / metresPerPixel;
        double y = map.view.getHeight() / 2.0 - (position.latitude - status.target.latitude)
                * METRES_PER_DEGREE / metresPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** The position shown at the pixel of the map view. */
    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        MapStatus status = map.getMapStatus();
        double metresPerPixel = metresPerPixel(status);
        double latitude = status.target.latitude - (y - map.view.getHeight() / 2.0)
                * metresPerPixel / METRES_PER_DEGREE;
        double longitude = status.target.longitude + (x - map.view.getWidth() / 2.0)
                * metresPerPixel / metresPerDegreeOfLongitude(status);
        return new LatLng(latitude, longitude);
    }

    private static double metresPerPixel(MapStatus status) {
        return METRES_PER_PIXEL_AT_ZOOM_0 / Math.pow(2, status.zoom);
    }

    private static double metresPerDegreeOfLongitude(MapStatus status) {
        return METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude));
    }
}
