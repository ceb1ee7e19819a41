/*
 * Stand-in for the Baidu map SDK's MapView, which cannot be had here: a view that draws its
 * BaiduMap on a plain background (no map tiles): the route line and caption, the markers with
 * their images standing on their positions, the user's position as a dot, and the info window as
 * a child view above its position. Dragging moves the centre; a tap on a marker or elsewhere goes
 * to the map's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {

    private static final int BACKGROUND_COLOR = 0xFFEDE9E0;
    private static final int ROUTE_COLOR = 0xFF3385FF;
    private static final int LOCATION_COLOR = 0xFF1565C0;
    private static final int CAPTION_BACKGROUND_COLOR = 0xEEFFFFFF;
    private static final int CAPTION_TEXT_COLOR = 0xFF333333;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Lays out the info window again at its moved position and redraws. */
    void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0 || map.infoWindowPosition == null) {
            return;
        }
        View infoWindow = getChildAt(0);
        Point p = map.getProjection().toScreenLocation(map.infoWindowPosition);
        int width = infoWindow.getMeasuredWidth();
        int height = infoWindow.getMeasuredHeight();
        infoWindow.layout(p.x - width / 2, p.y - height, p.x - width / 2 + width, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub fills a plain colour and draws no map tiles, unlike the Baidu MapView, which
        // renders the map under its overlays.
        canvas.drawColor(BACKGROUND_COLOR);
        Projection projection = map.getProjection();
        if (map.routeStart != null) {
            Point start = projection.toScreenLocation(map.routeStart);
            Point end = projection.toScreenLocation(map.routeEnd);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(4));
            paint.setColor(ROUTE_COLOR);
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
        for (Marker marker : map.markers) {
            Drawable icon = getIcon(marker);
            icon.setBounds(getIconBounds(marker, icon));
            icon.draw(canvas);
        }
        if (map.myLocation != null) {
            Point p = projection.toScreenLocation(map.myLocation);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, dp(8), paint);
            paint.setColor(LOCATION_COLOR);
            canvas.drawCircle(p.x, p.y, dp(6), paint);
        }
        if (map.routeText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics()));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float padding = dp(8);
            float textWidth = paint.measureText(map.routeText);
            float left = (getWidth() - textWidth) / 2;
            RectF box = new RectF(left - padding, padding, left + textWidth + padding,
                    padding * 3 + metrics.descent - metrics.ascent);
            paint.setColor(CAPTION_BACKGROUND_COLOR);
            canvas.drawRoundRect(box, padding / 2, padding / 2, paint);
            paint.setColor(CAPTION_TEXT_COLOR);
            canvas.drawText(map.routeText, left, padding * 2 - metrics.ascent, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only one-finger drags and taps are handled here; the Baidu MapView also zooms with pinch
        // gestures, which this stub ignores, so the zoom changes only through setMapStatus.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeStart(map.getMapStatus());
                    }
                }
                if (dragging) {
                    LatLng centre = map.getProjection().fromScreen(getWidth() / 2.0 - (x - lastX),
                            getHeight() / 2.0 - (y - lastY));
                    map.setMapStatus(new MapStatus(centre, map.getMapStatus().zoom));
                    lastX = x;
                    lastY = y;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChange(map.getMapStatus());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                } else {
                    tap((int) x, (int) y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Gives the tap to the topmost marker under it, or else to the map click listener. */
    private void tap(int x, int y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (getIconBounds(marker, getIcon(marker)).contains(x, y)) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    private Drawable getIcon(Marker marker) {
        Drawable icon = icons.get(marker.icon.resourceId);
        if (icon == null) {
            icon = getResources().getDrawable(marker.icon.resourceId, getContext().getTheme());
            icons.put(marker.icon.resourceId, icon);
        }
        return icon;
    }

    /** The marker's image stands centred on its position; images without a size get 24dp. */
    private Rect getIconBounds(Marker marker, Drawable icon) {
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : dp(24);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : dp(24);
        return new Rect(p.x - width / 2, p.y - height, p.x - width / 2 + width, p.y);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
