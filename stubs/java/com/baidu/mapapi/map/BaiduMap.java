/*
 * Stand-in for the Baidu map SDK's BaiduMap, which cannot be had here: what a map view shows
 * (centre and zoom, markers, the user's position, a route line with its caption, an info window)
 * and the listeners for taps and drags. The MapView draws it and feeds it touches.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    /** Told when a marker is tapped; returns whether it handled the tap. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told when the map is tapped away from the markers. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /** Told when the user starts dragging the map, at each move and when the drag ends. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng myLocation;
    LatLng routeStart;
    LatLng routeEnd;
    String routeText;
    LatLng infoWindowPosition;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnMapStatusChangeListener statusChangeListener;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 15);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves the map to the status; the zoom level is kept within the map's bounds. */
    public void setMapStatus(MapStatus status) {
        // This stub takes the status itself; Baidu's setMapStatus takes a MapStatusUpdate.
        this.status = new MapStatus(status.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom)));
        view.refresh();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /**
     * Baidu's map has no addMarker; it adds markers with addOverlay(OverlayOptions).
     */
    public Marker addMarker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        Marker marker = new Marker(position, icon, extraInfo);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes the markers and the route. */
    public void clear() {
        markers.clear();
        routeStart = null;
        routeEnd = null;
        routeText = null;
        view.invalidate();
    }

    /** Shows the user's position as a dot; clear() leaves it. */
    public void setMyLocation(LatLng position) {
        myLocation = position;
        view.invalidate();
    }

    /** Shows a route line from start to end, with its caption at the top of the map. */
    public void setRoute(LatLng start, LatLng end, String text) {
        routeStart = start;
        routeEnd = end;
        routeText = text;
        view.invalidate();
    }

    /** Shows the view above the position, in place of any other info window. */
    public void showInfoWindow(View infoWindow, LatLng position) {
        view.removeAllViews();
        infoWindowPosition = position;
        view.addView(infoWindow);
    }

    public void hideInfoWindow() {
        view.removeAllViews();
        infoWindowPosition = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }
}
