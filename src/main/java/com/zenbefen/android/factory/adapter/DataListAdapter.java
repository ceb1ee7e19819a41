package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a growing list of items; each row is an ItemView made by the callback,
 * kept as the row view's tag and given setData(position, item) whenever the row is shown.
 */
public class DataListAdapter extends BaseAdapter {
    protected List<Object> items = new ArrayList<>();
    private ItemViewCallBack itemViewCallBack;

    /**
     * For a subclass that makes its rows in its own getView.
     */
    public DataListAdapter() {
    }

    public DataListAdapter(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    /**
     * Adds the items after those already held.
     */
    public void appendData(List<?> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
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
        ItemView itemView;
        if (convertView == null) {
            itemView = itemViewCallBack.getItemView();
            convertView = itemView.getHolder();
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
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
