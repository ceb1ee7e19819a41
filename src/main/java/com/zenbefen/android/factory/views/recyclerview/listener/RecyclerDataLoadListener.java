package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Fills a recycler list: isRefresh asks for the first page, otherwise for the page after the rows
 * shown. The load ends with the list's showData or showFailure.
 */
public interface RecyclerDataLoadListener {

    /**
     * list is the asking RecyclerViewLayout, and the load may end before this returns.
     */
    void onLoadMore(RecyclerListener list, boolean isRefresh);
}
