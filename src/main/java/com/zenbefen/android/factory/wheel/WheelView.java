package com.zenbefen.android.factory.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A wheel of items, one above the other, with the current item in the middle and parts of its
 * neighbours above and below. A cyclic wheel goes round from the last item to the first.
 * scroll(items, time) spins it forward by the number of items, slowing down to a stop.
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    /**
     * Item views by adapter index, handed back to the adapter for reuse.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private int currentItem;
    /** How far the wheel has moved past the current item, in items (0 to 1). */
    private float offset;
    private boolean cyclic;
    private int visibleItems = 5;
    private final Interpolator interpolator = new DecelerateInterpolator();
    private int spinFrom;
    private int spinItems;
    private int spinTime;
    private long spinStart;
    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            // Clamped at 1, so the last frame lands on spinFrom + spinItems exactly. Spinning 10
            // from item 2 on a 5-item cyclic wheel ends on item 2 with offset 0.
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - spinStart) / (float) spinTime);
            float position = spinFrom + interpolator.getInterpolation(fraction) * spinItems;
            // floor rather than a cast keeps offset in 0 to 1 for negative positions: -0.3 gives
            // item -1 and offset 0.7.
            int item = (int) Math.floor(position);
            currentItem = normalize(item);
            offset = position - item;
            invalidate();
            if (fraction < 1) {
                // About 60 frames a second until the spin ends.
                postDelayed(this, 16);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Cancels a running spin, which would otherwise overwrite the new item on its next frame.
        removeCallbacks(spin);
        currentItem = normalize(index);
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least 1, since onDraw divides the height by it.
        visibleItems = Math.max(1, count);
        invalidate();
    }

    /** Spins the wheel forward by the number of items over the time in ms, slowing down. */
    public void scroll(int items, int time) {
        removeCallbacks(spin);
        spinFrom = currentItem;
        spinItems = items;
        // At least 1 ms, so a time of 0 gives fraction 1 on the first frame and never divides by
        // zero.
        spinTime = Math.max(1, time);
        spinStart = SystemClock.uptimeMillis();
        post(spin);
    }

    /** Stops a spin at the item it has reached. */
    public void stopScrolling() {
        removeCallbacks(spin);
        // The current item stays at the one the spin reached.
        offset = 0;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item the index stands for: taken round on a cyclic wheel, kept in range on another. */
    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            // Without items there is no range, so the index stays as given.
            return index;
        }
        if (cyclic) {
            // Works for negative indexes too: -1 on a 5-item wheel gives 4.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        int width = getWidth();
        // Integer division: a 500 px high wheel with 5 visible items gives 100 px items.
        int itemHeight = getHeight() / visibleItems;
        if (count == 0 || width == 0 || itemHeight == 0) {
            return;
        }
        float middleTop = (getHeight() - itemHeight) / 2f;
        // Two more items on each side cover the partly shown ones as offset moves. With 5 visible
        // items k runs from -4 to 4.
        int reach = visibleItems / 2 + 2;
        for (int k = -reach; k <= reach; k++) {
            int index = currentItem + k;
            // A wheel that is not cyclic leaves the slots beyond its ends empty instead of
            // wrapping.
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            index = normalize(index);
            // A growing offset moves every item up by that part of an item height.
            float top = middleTop + (k - offset) * itemHeight;
            if (top + itemHeight <= 0 || top >= getHeight()) {
                continue;
            }
            // Keyed by index, so when a cyclic wheel shows the same index twice in one pass, both
            // draws reuse one view.
            View view = adapter.getItem(index, itemViews.get(index), null);
            itemViews.put(index, view);
            // The items are not children of this view, so each is measured and laid out by hand
            // before drawing.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            // Saved and restored so each item's translation does not carry over to the next.
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
