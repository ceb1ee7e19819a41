package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.util.Util;

/**
 * The app's own action bar: a back button on the left, a title (or a title view) in the middle
 * and menu items on the right. Clicks go to the listener as onMenuClick(id, view); the back button
 * is id -2.
 */
public class HogeActionBar extends FrameLayout {

    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView backView;
    private final LinearLayout menuLayout;
    private final View divider;
    private OnMenuClickListener listener;

    public HogeActionBar(Context context) {
        super(context);
        setBackgroundResource(R.color.action_bar_bg);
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
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleLayout.addView(titleView);
        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        divider = new View(context);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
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

    public void removeTitleViews() {
        titleLayout.removeAllViews();
    }

    public void setTitleView(View view) {
        titleLayout.addView(view);
    }

    /** Adds a menu view on the right; a click on it is told to the listener with its id. */
    public void addMenu(final int id, View view, boolean anim) {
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

    /** Draws a line of the colour under the bar. */
    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
        divider.setVisibility(VISIBLE);
    }

    /** Hides the bar, or shows it again. */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }
}
