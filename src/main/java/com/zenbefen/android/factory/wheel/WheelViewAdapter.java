package com.zenbefen.android.factory.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a WheelView shows: a number of items, each drawn by a view.
 */
public interface WheelViewAdapter {

    /**
     * The number of items. getItem is asked for indexes 0 to this minus one.
     */
    int getItemsCount();

    /** The view of the item; convertView is the view this item had before, or null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
