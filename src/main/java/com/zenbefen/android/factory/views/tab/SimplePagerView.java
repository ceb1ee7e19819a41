package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.comp.CompColumnBarStyle3;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pager of pages under a column bar. The layout it inflates holds a pager (id list_pager) and a
 * placeholder (id list_column_bar) that the column bar replaces, keeping its layout params. A
 * tab tap turns the pager to that page, and the bar follows the pager; onPageSelected runs for
 * each selected page, also for the first page when setViews installs pages.
 */
public class SimplePagerView extends RelativeLayout {
    protected Map<String, String> module_data;
    /** Space in px the pages keep free at their top. */
    protected int listTopMargin;
    protected CompColumnBarBase tabLayout;
    protected boolean isShowColumn = true;
    protected List<View> views;
    protected Handler handler = new Handler();
    private ViewPager viewPager;
    private OnPageSelectListener pageSelectListener;

    /**
     * The action bar is the screen's; the pager only sits under it.
     */
    public SimplePagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar hogeActionBar) {
        super(context);
        this.module_data = module_data;
        // Fills the parent, since a pager built in code arrives without layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(context, tagPagerLayoutId);
    }

    public SimplePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, R.layout.default_tag_pager_layout);
    }

    private void initView(Context context, int tagPagerLayoutId) {
        LayoutInflater.from(context).inflate(tagPagerLayoutId, this, true);
        viewPager = (ViewPager) findViewById(R.id.list_pager);

        // The column bar takes the placeholder's index, id and layout params. RelativeLayout rules
        // that refer to list_column_bar, such as the pager's, then still hold.
        View placeholder = findViewById(R.id.list_column_bar);
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        parent.removeViewAt(index);
        tabLayout = CompColumnBarStyle3.getInstance(context);
        tabLayout.setId(R.id.list_column_bar);
        parent.addView(tabLayout, index, placeholder.getLayoutParams());

        tabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // Turning the pager fires onPageSelected below, which moves the bar.
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SimplePagerView.this.onPageSelected(position);
            }
        });
    }

    /**
     * Installs the pages; the pager starts again at the first one.
     */
    public void setViews(List<View> views) {
        this.views = views;
        // The adapter gets its own copy, so later changes to the caller's list do not reach the
        // pager.
        viewPager.setAdapter(new MyPagerAdapter(new ArrayList<View>(views)));
        // A new adapter starts at page 0 without firing onPageSelected, so the bar and the
        // listener are told here.
        onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * A page has been selected: the column bar follows and the page-select listener is told.
     */
    public void onPageSelected(int position) {
        tabLayout.updatePosition(position, false);
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(position);
        }
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * Shows or hides the column bar over the pages.
     */
    public void enableTabBar(boolean enable) {
        // Only recorded here; the bar's visibility is what hides it.
        isShowColumn = enable;
        tabLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CompColumnBarBase getTagLayout() {
        return tabLayout;
    }
}
