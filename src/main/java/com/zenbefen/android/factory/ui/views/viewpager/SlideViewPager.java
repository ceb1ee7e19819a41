package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, paged by swiping; usable from code and from layout XML.
 */
public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor that inflating from layout XML uses.
     */
    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
