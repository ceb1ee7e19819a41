package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * A module's tabbed data list: one list page per tab under a column bar, filled by a
 * DataLoadListener.
 */
public interface BaseDataList {

    /**
     * The column bar above the pages.
     */
    CompColumnBarBase getTagLayout();

    void setDataLoadListener(DataLoadListener dataLoadListener);

    View getView();

    /**
     * Call before show, which builds one page per tab.
     */
    void setTabs(List<TabData> tabs);

    /**
     * Builds the pages for the tabs; isLocal says cached data may be shown first.
     */
    void show(boolean isLocal);

    void setListAdapterType(int type);

    void setMapping(ViewDataMapping mapping, FinalDb fdb);

    void setShowHeader(boolean isShowHeader);

    /**
     * True while the first tab is selected.
     */
    boolean isNonLeftView();

    /**
     * The selected tab's index; 0 is the first, leftmost tab.
     */
    int getPosition();

    View getCurrentListViewLayout();

    void reinit();

    void destory();
}
