package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * Works a Baidu MapView for the car park screens: zooming, locating the user, markers carrying
 * their data, the info window, drag callbacks and a walk/bus/drive route to a destination. The
 * route is a straight line with its distance and a time at a fixed speed per mode.
 */
public class BaiduMapUtils {

    /** Speeds in metres a minute for walking, bus and driving (5, 20 and 40 km/h). */
    private static final double[] ROUTE_SPEEDS = {5000 / 60.0, 20000 / 60.0, 40000 / 60.0};
    private static final int[] ROUTE_NAMES = {R.string.map_stub_walk, R.string.map_stub_bus, R.string.map_stub_drive};
    private static final double EARTH_RADIUS = 6371000;

    private final MapView mMapView;
    private final BaiduMap mBaiduMap;
    private LatLng mRouteStart;

    /** Shows the map centred on the last located position, if there is one. */
    public BaiduMapUtils(MapView mapView) {
        mMapView = mapView;
        mBaiduMap = mapView.getMap();
        // Nothing is moved when no position has been located yet, or when it does not parse.
        LatLng last = toLatLng(Variable.LAT, Variable.LNG);
        if (last != null) {
            moveTo(last);
        }
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    /** Whether the map view may take focus. */
    public void setMapViewFocus(boolean focus) {
        mMapView.setFocusable(focus);
        mMapView.setFocusableInTouchMode(focus);
    }

    public void mapZoomOut() {
        MapStatus status = mBaiduMap.getMapStatus();
        // Keeps the centre and changes the zoom by one level.
        mBaiduMap.setMapStatus(new MapStatus(status.target, status.zoom - 1));
    }

    public void mapZoomIn() {
        MapStatus status = mBaiduMap.getMapStatus();
        mBaiduMap.setMapStatus(new MapStatus(status.target, status.zoom + 1));
    }

    /** Locates the user, shows the position and centres the map on it. */
    public void getLocation() {
        LocationUtil.getLocation(mMapView.getContext(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                // Reads the position from Variable, not from location.
                LatLng position = toLatLng(Variable.LAT, Variable.LNG);
                if (position != null) {
                    mBaiduMap.setMyLocation(position);
                    moveTo(position);
                }
            }

            @Override
            public void onReceiveLocationFail() {
            }
        });
    }

    /** Tells the listener when the user starts dragging the map, as it moves and when it ends. */
    public void setMapTouchListener(final MapTouchListener listener) {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                listener.touchMapStart(status);
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                listener.touchMaping(status);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                listener.touchMapFinish(status);
            }
        });
    }

    /**
     * Puts a marker per position, with the icon and extra info of the same index, in place of the
     * markers before; taps on the markers go to the listener.
     */
    public void addMultiMapMarker(ArrayList<LatLng> positions, ArrayList<Bundle> extras,
                                  ArrayList<BitmapDescriptor> icons, BaiduMap.OnMarkerClickListener listener) {
        // Removes the markers from an earlier call first.
        mBaiduMap.clear();
        // extras and icons must be at least as long as positions, or get(i) throws.
        for (int i = 0; i < positions.size(); i++) {
            mBaiduMap.addMarker(positions.get(i), icons.get(i), extras.get(i));
        }
        mBaiduMap.setOnMarkerClickListener(listener);
    }

    /** Adds a marker at the position and centres the map on it; taps go to the listener. */
    public void addSingleMapMarker(String lat, String lng, BitmapDescriptor icon,
                                   BaiduMap.OnMarkerClickListener listener) {
        LatLng position = toLatLng(lat, lng);
        if (position == null) {
            return;
        }
        // Unlike addMultiMapMarker, this keeps the markers already on the map.
        mBaiduMap.addMarker(position, icon, null);
        mBaiduMap.setOnMarkerClickListener(listener);
        moveTo(position);
    }

    /** Shows the view above the position; taps on it go to the listener, if any. */
    public void showInfoWindow(View view, LatLng position, View.OnClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        mBaiduMap.showInfoWindow(view, position);
    }

    /** Sets where routes start; null starts them at the user's located position. */
    public void initRoutePlan(LatLng start) {
        mRouteStart = start;
    }

    /**
     * Shows the route to the destination for the mode (0 walk, 1 bus, 2 drive): a line from the
     * start, the straight-line distance and the time at the mode's speed; the map is fitted to
     * it. Nothing is shown while the start is unknown.
     */
    public void getRoutePlan(String destLat, String destLng, int mode) {
        // A start set in initRoutePlan takes precedence over the located position.
        LatLng start = mRouteStart != null ? mRouteStart : toLatLng(Variable.LAT, Variable.LNG);
        LatLng end = toLatLng(destLat, destLng);
        if (start == null || end == null) {
            return;
        }
        Context context = mMapView.getContext();
        double distance = getDistance(start, end);
        String distanceText = distance < 1000
                ? context.getString(R.string.map_stub_metres, (int) Math.round(distance))
                : context.getString(R.string.map_stub_kilometres, distance / 1000);
        // mode must be 0, 1 or 2, or the array lookups throw. Example: 1200 m walking is 1200 /
        // 83.3 = 14.4, rounded up to 15 minutes.
        int minutes = (int) Math.ceil(distance / ROUTE_SPEEDS[mode]);
        mBaiduMap.setRoute(start, end, context.getString(R.string.map_stub_route,
                context.getString(ROUTE_NAMES[mode]), distanceText, minutes));
        showBoth(start, end);
    }

    /** The map runs nothing between frames, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    private void moveTo(LatLng position) {
        mBaiduMap.setMapStatus(new MapStatus(position, mBaiduMap.getMapStatus().zoom));
    }

    /** Centres the map between the two positions at the whole zoom level that shows both. */
    private void showBoth(LatLng a, LatLng b) {
        LatLng middle = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
        float zoom = mBaiduMap.getMapStatus().zoom;
        mBaiduMap.setMapStatus(new MapStatus(middle, zoom));
        // Before layout the view has no size, so only the centring is done.
        if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0) {
            return;
        }
        Point pa = mBaiduMap.getProjection().toScreenLocation(a);
        Point pb = mBaiduMap.getProjection().toScreenLocation(b);
        // Leaves room at the sides for the marker images and at the top for the route caption.
        double scale = Math.max(Math.abs(pa.x - pb.x) / (mMapView.getWidth() * 0.8),
                Math.abs(pa.y - pb.y) / (mMapView.getHeight() * 0.6));
        // The scale is 0 when both points fall on the same pixel, and the zoom is kept. Example:
        // points 400 px apart across an 800 px usable width give 0.5, so the zoom goes up by one.
        if (scale > 0) {
            // Each zoom level halves the scale, and floor makes sure both points still fit.
            zoom = (float) Math.floor(zoom - Math.log(scale) / Math.log(2));
            mBaiduMap.setMapStatus(new MapStatus(middle, zoom));
        }
    }

    /** The great-circle distance in metres. */
    private static double getDistance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        // The haversine formula. Example: 0.01 degrees of latitude comes to about 1112 m.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** The position, or null when either coordinate is not a number. */
    private static LatLng toLatLng(String lat, String lng) {
        // Empty or null text gives null rather than a parse error.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Told when the user starts dragging the map, as it moves and when the drag ends. */
    public interface MapTouchListener {
        void touchMaping(MapStatus mapStatus);

        void touchMapStart(MapStatus mapStatus);

        void touchMapFinish(MapStatus mapStatus);
    }
}
