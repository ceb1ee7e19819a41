package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * A recycler list as its RecyclerDataLoadListener sees it: the adapter to fill and the calls that
 * end a load.
 */
public interface RecyclerListener {

    /**
     * The adapter to fill, or null before one is set. Its getItemCount includes the header row.
     */
    BaseSimpleRecycleAdapter getAdapter();

    /**
     * Shows the rows; finished ends the refresh or load-more and shows the empty view when there
     * are no rows.
     */
    void showData(boolean finished);

    /**
     * Whether scrolling to the last row asks for more.
     */
    void setPullLoadEnable(boolean enable);

    /**
     * Ends the load; only a list without rows shows the failure view.
     */
    void showFailure();
}
