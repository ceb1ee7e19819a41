/*
 * Stand-in for FloatingActionMenu of the arc menu library (com.library), which no registry
 * serves: a small working arc menu written from this app's calls. Opening lays the sub-action
 * views over the screen's content on an arc around the centre of the view it is attached to,
 * spread evenly from the start to the end angle (degrees clockwise from the right, as on screen)
 * at the radius; closing takes them away. Animated, they move out from and back to that centre.
 */
package com.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {

    private static final int DURATION = 300;

    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<Item> subActionItems;
    private MenuStateChangeListener stateChangeListener;
    private boolean open;

    private FloatingActionMenu(View mainActionView, int startAngle, int endAngle, int radius, List<Item> subActionItems) {
        this.mainActionView = mainActionView;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.subActionItems = subActionItems;
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean animated) {
        if (open) {
            return;
        }
        ViewGroup content = getContentView();
        int[] center = getActionViewCenter(content);
        int count = subActionItems.size();
        int spaces = Math.abs(endAngle - startAngle) >= 360 || count <= 1 ? count : count - 1;
        for (int i = 0; i < count; i++) {
            Item item = subActionItems.get(i);
            double angle = Math.toRadians(startAngle + (spaces == 0 ? 0 : (endAngle - startAngle) * i / (double) spaces));
            int x = center[0] + (int) Math.round(radius * Math.cos(angle));
            int y = center[1] + (int) Math.round(radius * Math.sin(angle));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = x - item.width / 2;
            params.topMargin = y - item.height / 2;
            if (item.view.getParent() != null) {
                item.view.animate().cancel();
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            content.addView(item.view, params);
            if (animated) {
                item.view.setTranslationX(center[0] - x);
                item.view.setTranslationY(center[1] - y);
                item.view.setAlpha(0);
                item.view.animate().translationX(0).translationY(0).alpha(1).setDuration(DURATION);
            } else {
                item.view.setTranslationX(0);
                item.view.setTranslationY(0);
                item.view.setAlpha(1);
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        if (!open) {
            return;
        }
        for (final Item item : subActionItems) {
            final ViewGroup parent = (ViewGroup) item.view.getParent();
            if (parent == null) {
                continue;
            }
            if (animated) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.view.getLayoutParams();
                int[] center = getActionViewCenter(parent);
                item.view.animate()
                        .translationX(center[0] - params.leftMargin - item.width / 2)
                        .translationY(center[1] - params.topMargin - item.height / 2)
                        .alpha(0).setDuration(DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                parent.removeView(item.view);
                            }
                        });
            } else {
                parent.removeView(item.view);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /** The screen's content frame, which the sub-action views are laid over. */
    private ViewGroup getContentView() {
        View root = mainActionView.getRootView();
        View content = root.findViewById(android.R.id.content);
        return (ViewGroup) (content != null ? content : root);
    }

    /** The centre of the main action view, in the coordinates of the given view. */
    private int[] getActionViewCenter(View in) {
        int[] view = new int[2];
        int[] origin = new int[2];
        mainActionView.getLocationInWindow(view);
        in.getLocationInWindow(origin);
        return new int[]{view[0] - origin[0] + mainActionView.getWidth() / 2,
                view[1] - origin[1] + mainActionView.getHeight() / 2};
    }

    /** Told when the menu opens and closes. */
    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    /** One sub-action view and its size in px. */
    private static class Item {
        final View view;
        final int width;
        final int height;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    /** Makes the menu: its arc, its sub-action views and the view it opens from. */
    public static class Builder {
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;
        private View actionView;
        private final List<Item> subActionItems = new ArrayList<>();

        public Builder(Context context) {
            radius = (int) (100 * context.getResources().getDisplayMetrics().density);
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubActionView(View subActionView, int width, int height) {
            subActionItems.add(new Item(subActionView, width, height));
            return this;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(actionView, startAngle, endAngle, radius, subActionItems);
        }
    }
}
