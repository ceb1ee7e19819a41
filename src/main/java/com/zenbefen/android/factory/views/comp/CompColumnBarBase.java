package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

import java.util.List;

/**
 * Column bar: a row of tabs, one per TabData, with one of them selected. A tap selects the tab
 * and tells the page-select listener; the owner moves the selection with updatePosition when its
 * pages change.
 */
public abstract class CompColumnBarBase extends RelativeLayout {

    public CompColumnBarBase(Context context) {
        super(context);
    }

    /**
     * Shows one tab per TabData; the selected position is kept when it is still in range.
     */
    public abstract void setTags(List<TabData> tags);

    /**
     * The selected tab's position.
     */
    public abstract int getPostion();

    /**
     * 1 shows the selected tab in its selected state; 0 shows all tabs alike.
     */
    public abstract void setShowType(int showType);

    /**
     * Told the position of a tab the user taps.
     */
    public abstract void setPageSelectListener(OnPageSelectListener pageSelectListener);

    /**
     * Selects the tab at position and scrolls it into view; notify tells the page-select listener
     * too.
     */
    public abstract void updatePosition(int position, boolean notify);

    /**
     * Follows the pager while it is dragged from the tab at position towards the next one,
     * offset (0..1) of the way.
     */
    public abstract void move(int position, float offset);

    /**
     * The bar's height in dip, as its layout params give it; 0 before it has any.
     */
    public int getTagHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout heights are px, turned to dip and rounded: 135 px at density 3.0 gives 45, 126 px
        // at 2.75 gives 46 (45.8). WRAP_CONTENT and MATCH_PARENT are below 0, so they give 0 too.
        return params == null || params.height <= 0 ? 0 : Math.round(params.height / getResources().getDisplayMetrics().density);
    }

    /**
     * Marker of the bar's selection cursor.
     */
    public interface IColumnBarCursor {
    }

    /**
     * Makes the view of one tab.
     */
    public interface IColumnBarItem {
        /**
         * Returns the view shown for the tab at position, made from its TabData.
         */
        View getItemView(int position, TabData bean);
    }
}
