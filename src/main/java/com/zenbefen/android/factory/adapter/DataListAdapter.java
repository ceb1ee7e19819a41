package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a growing list of items; each row is an ItemView made by the callback,
 * kept as the row view's tag and given setData(position, item) whenever the row is shown, or the
 * row that a recycler adapter makes and binds.
 */
public class DataListAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can bind from it; getCount and getItem read it directly.
     */
    protected List<Object> items = new ArrayList<>();
    private ItemViewCallBack itemViewCallBack;
    private BaseSimpleRecycleAdapter<RVBaseViewHolder> recycleAdapter;

    /**
     * For a subclass that makes its rows in its own getView.
     */
    public DataListAdapter() {
    }

    public DataListAdapter(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    /**
     * Shows the rows of a recycler adapter in a list: the items go to that adapter too, and it
     * makes and binds each row.
     */
    public DataListAdapter(BaseSimpleRecycleAdapter<RVBaseViewHolder> recycleAdapter) {
        this.recycleAdapter = recycleAdapter;
    }

    /**
     * Adds the items after those already held.
     */
    public void appendData(List<?> data) {
        // A null list throws here. The same items also go to the recycler adapter, so positions
        // match in both.
        items.addAll(data);
        if (recycleAdapter != null) {
            recycleAdapter.appendData(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        if (recycleAdapter != null) {
            recycleAdapter.clearData();
        }
        notifyDataSetChanged();
    }

    /**
     * The number of items held, whatever the number of rows they are shown in.
     */
    public int getSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (recycleAdapter != null) {
            RVBaseViewHolder holder = convertView == null
                    ? recycleAdapter.onCreateViewHolder(parent, recycleAdapter.getAdapterItemViewType(position), true)
                    : (RVBaseViewHolder) convertView.getTag();
            // The holder is stored on every bind, so a recycled row can hand back its holder.
            holder.itemView.setTag(holder);
            recycleAdapter.onBindViewHolder(holder, position, true);
            return holder.itemView;
        }
        ItemView itemView;
        if (convertView == null) {
            // With the no-argument constructor there is no callback, so a subclass must override
            // getView.
            itemView = itemViewCallBack.getItemView();
            convertView = itemView.getHolder();
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Called on every show, recycled rows included, so setData must overwrite everything the
        // row displays.
        itemView.setData(position, items.get(position));
        return convertView;
    }

    /**
     * Makes the ItemView of a new row.
     */
    public interface ItemViewCallBack {
        ItemView getItemView();
    }
}
