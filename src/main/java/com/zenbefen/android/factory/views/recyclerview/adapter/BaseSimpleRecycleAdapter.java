package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a RecyclerViewLayout: the data rows in items, after one optional header row.
 * Subclasses create and bind the data rows through the (..., boolean isItem) forms, which get the
 * position in items.
 */
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Integer.MIN_VALUE keeps the header type apart from the data row types.
     * getAdapterItemViewType must never return it.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    protected List<Object> items = new ArrayList<>();
    private View mHeaderView;

    public BaseSimpleRecycleAdapter(Context context) {
    }

    /**
     * The holder of a view the adapter did not inflate itself, such as the header.
     */
    public abstract VH getViewHolder(View view);

    /**
     * The view type of the data row at position in items.
     */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /**
     * Binds the data row at position in items.
     */
    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    /**
     * The row shown above the data rows, or null for none.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Every position shifts by one when the header comes or goes, so the whole list is
        // redrawn.
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // Data rows are counted after the header, so with a header position 3 is items index 2.
        return getAdapterItemViewType(position - getHeaderCount());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header holder always wraps the same view that was set.
            return getViewHolder(mHeaderView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The header row is never bound here; its view is filled by whoever set it.
        if (position >= getHeaderCount()) {
            onBindViewHolder(holder, position - getHeaderCount(), true);
        }
    }

    public void appendData(List<?> data) {
        // New rows go after those shown; data must not be null.
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Puts the rows before those shown, as the newest rows of a list that shows the newest first.
     */
    public void appendNewData(List<?> data) {
        items.addAll(0, data);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The number of data rows, the header left out.
     */
    public int getAdapterItemCount() {
        return items.size();
    }

    /**
     * Whether there are no data rows; the header does not count.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
