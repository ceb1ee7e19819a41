/*
 * Pager view that shows one contribution list page per tab, while most BaseDataList methods are
 * empty or return fixed values. Callers pass tabs and a load listener, then call show. show
 * decides whether the tab strip is visible, reuses or builds a ListViewLayout per tab, hands the
 * pages to setViews and routes column bar selections into onPageSelected. Selecting a page starts
 * that page's first load half a second later. show reads module_data, which only the four-argument
 * constructor sets.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

@SuppressWarnings("ResourceType")
public class ContributeDataListStyle4 extends SimplePagerView implements BaseDataList {
    private DataLoadListener dataLoadListener;
    private ArrayList<TabData> tabs;
    private ContributeStyle4Adapter adapter;
    /**
     * Top inset for each newly built list. It is 45 dip once the tab strip has been shown; a
     * hidden strip leaves it at its previous value, 0 if never set.
     */
    private int listTopMargin;
    private Context mContext;
    private Map<String, String> module_data;

    public ContributeDataListStyle4(Context context, boolean isShowColumn, Map<String, String> module_data, HogeActionBar mActionBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, mActionBar);
        mContext = context;
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
    }

    public ContributeDataListStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        this.dataLoadListener = listener;
    }

    public void setHeaderPagerSize(int count) {

    }

    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isFirst) {
        if (isShowColumn) {
            // The strip shows for several tabs, or for one tab whose title is not the placeholder
            // "NO". With isShowColumn set, tabs must be non-null and non-empty because tabs.get(0)
            // is read.
            if (tabs.size() > 1 || !tabs.get(0).getTitle().equals("NO")) {
                tabLayout.setVisibility(View.VISIBLE);
                listTopMargin = Util.toDip(45);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            // Without columns the supplied tabs are replaced by one placeholder tab, so exactly
            // one page results.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }

        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();
        ListViewLayout list;
        // Pages match tabs by index: an existing page at index i is kept, and only indices past
        // views.size() get a new ListViewLayout. Example: 2 existing views and 3 tabs reuse pages
        // 0 and 1 and build page 2.
        for (int i = 0; i < tabs.size(); i++) {
            if (i >= views.size()) {
                int listBottomMargin = Util.toDip(52);
                list = new ListViewLayout(getContext(), null, listTopMargin, listBottomMargin);
                list.setListLoadCall(dataLoadListener);
                list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
                // Each new page gets its own adapter, so this field ends up holding the last
                // page's adapter.
                adapter = new ContributeStyle4Adapter(mContext, module_data.get("uniqueid"));
                list.setAdapter(adapter);

                list.setEmptyImage(R.drawable.submit_icon_null_2x);
                list.setEmptyTextColor("#999999");
                list.getListView().setPullLoadEnable(false);
            } else {
                list = (ListViewLayout) views.get(i);
            }
            list.setIndex(i);
            list.setLocal(isFirst);
            list.setTabData(tabs.get(i));
            newViews.add(list);
        }
        setViews(newViews);

        // The column bar gets the same tabs list, and its selections go through onPageSelected so
        // a tapped tab loads its page as a swipe does.
        mCompColumnBarBase.setTagsList(tabs).showColunmBar();
        mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                onPageSelected(position);
            }
        });
    }

    public ListViewLayout getSubView(int pos) {
        return (ListViewLayout) views.get(pos);
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb db) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void setListAdapterType(int auto_play) {

    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // firstLoad runs 500 ms later on the inherited handler, and the page is looked up in views
        // when the runnable runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        // True only while the column bar is on its first tab.
        return getCompColumnBarBase().getPosition() == 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }
}
