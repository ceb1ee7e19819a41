package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Column bar whose tabs sit in a horizontally scrolling row, with fade views over the edges
 * that can still scroll. Subclasses supply the tab views (getiColumnBarItem), their widths
 * (initTagWidth) and the fade images (initFadeView).
 */
public class CompColumnBarBaseView extends CompColumnBarBase {
    protected Context mContext;
    protected ImageView mFadeLeftView;
    protected ImageView mFadeRightView;
    /** Tab text size in sp. */
    protected float columnFontSize = 12;
    /** Tab width in px; WRAP_CONTENT (or any value <= 0) sizes tabs by their text. */
    protected int itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    /** Half the gap between tabs, in px. */
    protected int tagPading = Util.toDip(5);
    /** Spread the tabs evenly over the width. */
    protected boolean columnAverage = false;
    protected List<TabData> tagsList = new ArrayList<>();
    /** The most tabs spread evenly over the width. */
    protected int maxCount = 5;
    /** Width in px taken from the screen width by things beside the bar. */
    protected int extraWidthPixels = 0;
    protected boolean isHasFadeView = true;

    private HorizontalScrollView mScrollView;
    private LinearLayout mItemLayout;
    private IColumnBarCursor mColumnBarCursor;
    private OnPageSelectListener mPageSelectListener;
    private int mPosition = 0;
    /**
     * Only 1 marks the selected tab; any other value leaves every tab unselected.
     */
    private int mShowType = 1;

    public CompColumnBarBaseView(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.list_column_bar_bg));
        // The fade views are recomputed on every scroll and layout, so they stay right after the
        // tabs are rebuilt or the bar is resized.
        mScrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                updateFadeView();
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateFadeView();
            }
        };
        mScrollView.setHorizontalScrollBarEnabled(false);
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT lets the row grow wider than the bar, which is what makes it scroll.
        mScrollView.addView(mItemLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Added after the scroll view, so the fade views are drawn over the tabs.
        initFadeView();
    }

    public CompColumnBarBase setIColumnBarCursor(IColumnBarCursor icolumnCursor) {
        mColumnBarCursor = icolumnCursor;
        return this;
    }

    /**
     * Adds the fade views at both edges; subclasses set their images.
     */
    protected void initFadeView() {
        int width = Util.toDip(20);
        mFadeLeftView = new ImageView(mContext);
        mFadeLeftView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both start hidden; the first layout shows whichever applies.
        mFadeLeftView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(mFadeLeftView, lpLeft);

        mFadeRightView = new ImageView(mContext);
        mFadeRightView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFadeRightView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mFadeRightView, lpRight);
    }

    /**
     * Shows each fade view while the row can still scroll towards its edge.
     */
    private void updateFadeView() {
        // With isHasFadeView false, both fade views stay hidden whatever the scroll.
        mFadeLeftView.setVisibility(isHasFadeView && mScrollView.canScrollHorizontally(-1) ? VISIBLE : INVISIBLE);
        mFadeRightView.setVisibility(isHasFadeView && mScrollView.canScrollHorizontally(1) ? VISIBLE : INVISIBLE);
    }

    /**
     * Makes plain text tabs of itemWidth.
     */
    public IColumnBarItem getiColumnBarItem() {
        return new IColumnBarItem() {
            @Override
            public View getItemView(int position, TabData bean) {
                TextView tv = Util.getNewTextView(mContext);
                tv.setText(bean.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, columnFontSize);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setTextColor(getColumnTextColor());
                tv.setPadding(tagPading * 2, 0, tagPading * 2, 0);
                // Any width <= 0, not only WRAP_CONTENT, sizes the tab by its text.
                tv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                return tv;
            }
        };
    }

    /**
     * Tab text colours: one for the selected tab, one for the others.
     */
    protected ColorStateList getColumnTextColor() {
        // The first matching state wins, and the empty set matches every state, so the selected
        // colour must come first.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.list_column_text_selected), getResources().getColor(R.color.list_column_text)});
    }

    /**
     * Sizes the tabs before they are made: by their text, with fade views.
     */
    protected void initTagWidth() {
        itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        isHasFadeView = true;
    }

    /**
     * Rebuilds the tab views from tagsList; a tap on one selects it.
     */
    public void showColunmBar() {
        // Without this, each rebuild would add a second copy of every tab.
        mItemLayout.removeAllViews();
        // Must run before getiColumnBarItem, because the tabs read itemWidth and isHasFadeView
        // when they are made.
        initTagWidth();
        IColumnBarItem columnBarItem = getiColumnBarItem();
        for (int i = 0; i < tagsList.size(); i++) {
            View itemView = columnBarItem.getItemView(i, tagsList.get(i));
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePosition(position, true);
                }
            });
            mItemLayout.addView(itemView);
        }
        // Reapplies the kept selection without telling the listener.
        updatePosition(mPosition, false);
    }

    @Override
    public void setTags(List<TabData> tags) {
        // The list is kept as given, not copied. It must not be null.
        tagsList = tags;
        // For example, tab 4 with three new tabs falls back to tab 0.
        if (mPosition >= tags.size()) {
            mPosition = 0;
        }
        showColunmBar();
    }

    @Override
    public int getPostion() {
        return mPosition;
    }

    @Override
    public void setShowType(int showType) {
        mShowType = showType;
        markSelected();
    }

    @Override
    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        mPageSelectListener = pageSelectListener;
    }

    @Override
    public void updatePosition(int position, boolean notify) {
        // The position isn't range-checked. One past the last tab selects nothing and does not
        // scroll.
        mPosition = position;
        markSelected();
        // Posted so the tab has been laid out; the selected tab is centred where the row allows.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Reads mPosition when it runs, so the latest updatePosition wins.
                View itemView = mItemLayout.getChildAt(mPosition);
                if (itemView != null) {
                    // For a tab at left 300 px, 100 px wide, in a 400 px bar: 300 - 150 = 150. The
                    // scroll view clamps this, so end tabs stay at the edge.
                    mScrollView.smoothScrollTo(itemView.getLeft() - (mScrollView.getWidth() - itemView.getWidth()) / 2, 0);
                }
            }
        });
        if (notify && mPageSelectListener != null) {
            mPageSelectListener.onPageSelect(position);
        }
    }

    /**
     * offset runs from 0 to 1 between tab position and the next. With centres at 50 and 150 and
     * offset 0.5, the row centres on 100.
     */
    @Override
    public void move(int position, float offset) {
        View from = mItemLayout.getChildAt(position);
        if (from == null) {
            return;
        }
        View to = mItemLayout.getChildAt(position + 1);
        int fromX = from.getLeft() + from.getWidth() / 2;
        // The last tab has no next, so the row stays on its centre.
        int toX = to == null ? fromX : to.getLeft() + to.getWidth() / 2;
        mScrollView.scrollTo((int) (fromX + (toX - fromX) * offset) - mScrollView.getWidth() / 2, 0);
    }

    private void markSelected() {
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            mItemLayout.getChildAt(i).setSelected(mShowType == 1 && i == mPosition);
        }
    }
}
