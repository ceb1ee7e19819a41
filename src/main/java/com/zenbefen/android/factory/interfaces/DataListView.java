package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/**
 * A pull-to-refresh list page as its DataLoadListener sees it: the adapter to fill, the tab it
 * belongs to, and the calls that show the loading, data, empty and failure states.
 */
public interface DataListView {

    /**
     * The listener fills this adapter, then calls showData or showFailure.
     */
    DataListAdapter getAdapter();

    /**
     * The tab whose data this page shows.
     */
    TabData getTab();

    /**
     * The page's local flag (ListViewLayout.setLocal); a listener that reads it shows only its
     * cached data while it is set and sends no request.
     */
    boolean isLocal();

    /**
     * Shows the pull header in its refreshing state, opened to the given height in px.
     */
    void showRefreshProgress(int height);

    /**
     * Shows when the data was last refreshed; saveTimeMillis is a millis-since-epoch string.
     */
    void setRefreshTime(String saveTimeMillis);

    /**
     * Shows the refresh time as now.
     */
    void updateRefreshTime();

    /**
     * Shows the adapter's rows. finished says the load is over: the refresh or load-more state
     * stops and an empty adapter shows the empty view; false (rows from the cache while the
     * request is still out) keeps the refresh going.
     */
    void showData(boolean finished);

    /**
     * Turns pulling for the next page on or off.
     */
    void setPullLoadEnable(boolean enable);

    /**
     * Scrolls the list to the row at the position.
     */
    void setSelection(int position);

    /**
     * Ends the load as failed: with no rows a failure view is shown whose tap refreshes.
     */
    void showFailure();
}
