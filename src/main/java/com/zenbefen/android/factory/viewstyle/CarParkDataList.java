/*
 * Hosts a tabbed pager of car-park lists: show builds or reuses one ListViewLayout per tab, and
 * each one is backed by a DataListAdapter whose item views are chosen per page from the row kind
 * recorded in types. The selected page index is kept in position. setListAdapterType records a row
 * kind under that index, and onPageSelected updates the index and schedules that page's first
 * load. refresh, getPosition and getCurrentListViewLayout read the same index. When columns are
 * shown, setTabs must run before show, because show iterates tabs.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.CarParkFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.viewstyle.item.CarParkItem_01_View;
import com.zenbefen.android.factory.viewstyle.item.CarParkItem_02_View;
import com.zenbefen.android.factory.viewstyle.item.CarParkItem_03_View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class CarParkDataList extends SimplePagerView implements BaseDataList {
    /**
     * Handed to region item views (type 1) when they are created, so their click handler can read
     * the fragment's type id; items built before setFragment keep the value they got.
     */
    CarParkFragment fragment;
    private List<TabData> tabs;
    private DataLoadListener dataLoadListener;
    private OnPageSelectListener pageSelectListener;
    /**
     * Index of the selected page. It starts at 0 and changes only in onPageSelected, so row kinds
     * set before any page change are stored under page 0.
     */
    private int position = 0;
    /** The kind of rows of each page, by page index. */
    private SparseIntArray types = new SparseIntArray();

    /**
     * Moves the tab strip down to Util.toDip(45) and starts the list top margin there; when
     * columns are shown the lists begin a further Util.toDip(35) lower, below the tab strip.
     */
    public CarParkDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar hogeActionBar) {
        super(context, tagPagerLayoutId, module_data, hogeActionBar);
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);

        if (isShowColumn) {
            listTopMargin += Util.toDip(35);
        }
    }

    /**
     * Constructor used for inflation from layout attributes; it leaves listTopMargin and the tab
     * strip as the superclass sets them.
     */
    public CarParkDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(CarParkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setListAdapterType(int type) {
        // Keyed by the current page, not by a page argument, so the caller must set the kind while
        // the target page is selected; a page never given a kind reads the SparseIntArray default
        // 0 and shows station items.
        types.put(position, type);
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // Without columns, any tabs given through setTabs are replaced by one placeholder tab and
        // the strip is hidden, so exactly one page is built.
        if (isShowColumn) {
            tabLayout.setVisibility(VISIBLE);
        } else {
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(GONE);
        }

        // views survives between calls so pages already built are reused rather than recreated.
        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView = null;
            final int page = i;
            // Only indexes past the existing pages get a new list; reused pages keep the adapter,
            // margins and empty-state settings from their first build.
            if (i >= views.size()) {
                // The bottom margin starts at a raw 20. For the tabbed template it adds the
                // configured menu height, read from menuActualHeight, then menuHeight, then 0, and
                // passed through Util.toDip.
                int bottomMargin = 20;
                if (MainUI.tabbed.equals(ConfigureUtils.template_map.get("temp_name"))) {
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                // The item factory captures page, the loop index, so each page's adapter reads its
                // own entry in types rather than the current position.
                listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                    @Override
                    public ItemView getItemView() {
                        ItemView itemView = null;
                        // type 0 gives station items, type 1 region items, and any other value
                        // notice items; the page's type is read when each item view is created, so
                        // call setListAdapterType before the current page fills.
                        int type = types.get(page);
                        if (type == 0) {
                            itemView = new CarParkItem_01_View(getContext(), module_data);
                        } else if (type == 1) {
                            CarParkItem_02_View carParkItem_02_view = new CarParkItem_02_View(getContext(), module_data);
                            carParkItem_02_view.setFragment(fragment);
                            itemView = carParkItem_02_view;
                        } else {
                            itemView = new CarParkItem_03_View(getContext(), module_data);
                        }
                        return itemView;
                    }
                }));
                listView.setEmptyHeadImage(R.drawable.default_null_icon);
                listView.setEmptyText("无相关数据");
                // Pull-to-load-more is switched off for every page.
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are reapplied on every call, to new and reused pages
            // alike.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        // Only the first tabs.size() pages are passed on, so surplus pages left from an earlier,
        // longer tab list are dropped from the pager.
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        // position is updated before the listener runs, so a listener calling getPosition sees the
        // new page. firstLoad is posted 500 ms later for the page index captured here, even if
        // another page is selected in between.
        super.onPageSelected(position);
        this.position = position;
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(position);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    /**
     * Reloads only the selected page; views must already be filled by show.
     */
    public void refresh() {
        ((ListViewLayout) views.get(position)).onRefresh();
    }

    @Override
    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    @Override
    public boolean isNonLeftView() {
        // True when the tag layout reports position 0, the first tab.
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getCurrentListViewLayout() {
        return views.get(position);
    }

}
