package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told by an XListView when its header is pulled to refresh and when more rows are wanted.
 */
public interface IXListViewListener {

    void onRefresh();

    /**
     * Called when the list wants its next rows.
     */
    void onLoadMore();
}
