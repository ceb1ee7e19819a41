/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working sliding menu
 * written from this app's calls. The content lies above; the menu (behind view) and the secondary
 * menu lie on the side the mode names, and showing one slides the content aside by its width.
 * The fade and scroll-scale effects of the library are not drawn.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;

    private int mode = LEFT;
    private int behindOffset;
    private int secondaryOffset;
    private int shadowWidth;
    private Drawable secondaryShadow;
    private View content;
    private View menu;
    private View secondaryMenu;
    /** The menu now showing, or null while the content shows. */
    private View showing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = replaceMenu(menu, view);
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu = replaceMenu(secondaryMenu, LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    private View replaceMenu(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(View.GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    /** Menus open by call only: dragging the content is not rebuilt. */
    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setBehindSecondaryOffset(int offset) {
        secondaryOffset = offset;
        requestLayout();
    }

    public void setSecondaryShadowDrawable(int drawableRes) {
        secondaryShadow = getResources().getDrawable(drawableRes);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    /** On the right the secondary menu, when there is one, is the menu that opens. */
    public void showMenu() {
        show(mode == RIGHT && secondaryMenu != null ? secondaryMenu : menu);
    }

    public void showSecondaryMenu() {
        show(secondaryMenu != null ? secondaryMenu : menu);
    }

    public void showContent() {
        show(null);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return showing != null;
    }

    private void show(View view) {
        if (showing != null) {
            showing.setVisibility(View.GONE);
        }
        showing = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        requestLayout();
        invalidate();
    }

    private int menuWidth(View view) {
        return Math.max(0, getWidth() - (view == secondaryMenu ? secondaryOffset : behindOffset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (showing == null) {
            if (content != null) {
                content.setTranslationX(0);
            }
            return;
        }
        int menuWidth = menuWidth(showing);
        int spec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
        showing.measure(spec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (mode == RIGHT) {
            showing.layout(width - menuWidth, 0, width, height);
            content.setTranslationX(-menuWidth);
        } else {
            showing.layout(0, 0, menuWidth, height);
            content.setTranslationX(menuWidth);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing != null && secondaryShadow != null && shadowWidth > 0) {
            int edge = (int) (content.getLeft() + content.getTranslationX()) + (mode == RIGHT ? getWidth() : 0);
            int left = mode == RIGHT ? edge : edge - shadowWidth;
            secondaryShadow.setBounds(left, 0, left + shadowWidth, getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    /** A touch on the content that stays in view while a menu shows closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showing != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int menuWidth = menuWidth(showing);
            boolean onContent = mode == RIGHT ? ev.getX() < getWidth() - menuWidth : ev.getX() > menuWidth;
            if (onContent) {
                showContent();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return showing != null || super.onTouchEvent(ev);
    }
}
