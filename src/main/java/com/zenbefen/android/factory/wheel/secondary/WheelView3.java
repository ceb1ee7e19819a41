/*
 * Turns WheelView into a drag-to-pick list. A touch records its start point and item, and each
 * move or release turns the vertical distance into a whole number of item heights that
 * setCurrentItem applies. setCurrentItem tells the changing listeners only when the item read back
 * after the superclass call differs from the one before it. visibleItems drives the default
 * height, the drag step and the two lines around the middle slot.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.wheel.OnWheelChangedListener;
import com.zenbefen.android.factory.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick an item from by dragging it up or down, an item at a time; the picked item sits
 * between two lines in the middle. Its changing listeners are told each time the current item
 * changes, by dragging or by setCurrentItem.
 */
public class WheelView3 extends WheelView {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private int visibleItems = 5;
    private float downY;
    private int downItem;

    public WheelView3(Context context) {
        this(context, null);
    }

    public WheelView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(context.getResources().getColor(R.color.shake_channel_line));
        linePaint.setStrokeWidth(Util.toDip(1));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void setVisibleItems(int count) {
        // Kept at least 1 so the divisions in onTouchEvent and onDraw never divide by zero. The
        // superclass still gets the count unchanged.
        visibleItems = Math.max(1, count);
        super.setVisibleItems(count);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int index) {
        int old = getCurrentItem();
        super.setCurrentItem(index);
        if (getCurrentItem() != old) {
            // Iterating a copy lets a listener add listeners during the call.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, getCurrentItem());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, the wheel asks for visibleItems slots of Util.toDip(36) each.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : visibleItems * Util.toDip(36);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Integer slot height, at least 1: a 180-pixel wheel with 5 items gives 36.
        int itemHeight = Math.max(1, getHeight() / visibleItems);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = getCurrentItem();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging up 50 pixels gives 50 / 36 ≈ 1.39, which rounds to 1 and selects
                // downItem + 1. Measuring from the down point each time keeps rounding errors from
                // adding up.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) visibleItems;
        // With 180 pixels and 5 items, the middle slot spans 72 to 108, where the two lines go.
        float top = (getHeight() - itemHeight) / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
