package com.zenbefen.android.factory.interfaces;

/**
 * Loads data into a list page: the first page on a refresh, the next page otherwise.
 */
public interface DataLoadListener {

    /**
     * isRefresh true loads the first page. End every load with showData or showFailure.
     */
    void onLoadMore(DataListView listView, boolean isRefresh);
}
