package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.util.Util;

/**
 * The app's own action bar: a back button (or other left views) on the left, a title (or a title
 * view) in the middle and menu items on the right, with an optional progress line at the bottom.
 * Clicks go to the listener as onMenuClick(id, view); the back button is id -2.
 */
public class HogeActionBar extends FrameLayout {

    /**
     * The listener gets this id for a click on the back button, so menu and left-view ids should
     * differ from it to be told apart.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView backView;
    private final LinearLayout leftLayout;
    private final LinearLayout menuLayout;
    private final View divider;
    private final ProgressBar progressBar;
    private OnMenuClickListener listener;
    /** The menu views by their id. */
    private final SparseArray<View> menus = new SparseArray<>();

    public HogeActionBar(Context context) {
        super(context);
        setBackgroundResource(R.color.action_bar_bg);
        // The bar's height is fixed; the divider and the progress line both sit on its bottom
        // edge.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(45)));
        backView = new TextView(context);
        backView.setText(R.string.back);
        backView.setTextColor(getResources().getColor(R.color.white));
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(BACK, v);
                }
            }
        });
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The back button lives inside leftLayout, so removeAllLeftView takes it away too, and
        // setBackVisible cannot bring it back afterwards.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        leftLayout.addView(backView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        // The title is centred over the whole bar, not between the left and right views. The 60
        // side margins make a long title ellipsize before it reaches either side.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleParams.leftMargin = Util.toDip(60);
        titleParams.rightMargin = Util.toDip(60);
        addView(titleLayout, titleParams);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // With setEllipsize below, a long title stays on one line and ends in an ellipsis instead
        // of wrapping in the fixed-height bar.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(titleView);
        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        divider = new View(context);
        divider.setVisibility(GONE);
        // The divider is one pixel high and stays hidden until setDividerColor is called.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        // The progress line is added after the divider, so it is drawn over it while visible.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes setProgress take a percent from 0 to 100.
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(2), Gravity.BOTTOM));
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the back button. */
    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Puts the icon before the back button's word. */
    public void setBackView(int drawableRes) {
        backView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void removeTitleViews() {
        // This removes titleView as well, so setTitle changes nothing on screen afterwards.
        titleLayout.removeAllViews();
    }

    public void setTitleView(View view) {
        // The view is appended after whatever titleLayout holds; call removeTitleViews first to
        // replace the title.
        titleLayout.addView(view);
    }

    /** Adds a menu view on the right; a click on it is told to the listener with its id. */
    public void addMenu(final int id, View view, boolean anim) {
        // An id maps to at most one view. A re-added id drops the old view, and the new one goes
        // at the right end, not into the old slot.
        removeMenu(id);
        menus.put(id, view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(id, v);
                }
            }
        });
        menuLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Takes away the menu view of the id, if there is one. */
    public void removeMenu(int id) {
        View view = menus.get(id);
        if (view != null) {
            menuLayout.removeView(view);
            menus.remove(id);
        }
    }

    /**
     * Adds a view on the left, after the views already there; a click on it is told to the listener
     * with its id. The view keeps the width of its layout params.
     */
    public void addLeftView(final int id, View view, boolean anim) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(id, v);
                }
            }
        });
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the width of the view's own params is kept. The height is always the bar's, and any
        // margins or weight are dropped.
        leftLayout.addView(view, new LinearLayout.LayoutParams(params != null ? params.width : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Removes every view on the left, the back button too. */
    public void removeAllLeftView() {
        leftLayout.removeAllViews();
    }

    /** Shows the progress line at the bottom of the bar, filled to the percent. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        // Any call shows the line, even with 0.
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    /** Hides the progress line; it goes at once whatever the flag. */
    public void hideProgress(boolean anim) {
        hideProgress();
    }

    /** Draws a line of the colour under the bar. */
    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
        // Setting a colour also shows the divider, and no method here hides it again.
        divider.setVisibility(VISIBLE);
    }

    /** Hides the bar, or shows it again. */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }
}
