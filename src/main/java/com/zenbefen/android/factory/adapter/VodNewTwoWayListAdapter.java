/*
 * Lays out related videos two to a row, so row position p shows items 2p and 2p+1. Each row is
 * built once as a horizontal LinearLayout with two equal cells and is reused after that. On every
 * call, each cell is filled through VodNewSingleListAdapter.setVodView with a picture sized from
 * the screen width. A cell past the last item is hidden.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

/**
 * Related videos, two a row: each a picture over its title and play count; a tap opens the
 * video's page.
 */
public class VodNewTwoWayListAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;

    public VodNewTwoWayListAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give (5+1)/2 = 3 rows, 4 give 2, 0 give 0.
        return (items.size() + 1) / 2;
    }

    /** The video on the left of the row. */
    @Override
    public Object getItem(int position) {
        // Row 2 returns item 4, the left cell; the right cell's item, 5, is not reachable through
        // getItem.
        return items.get(position * 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setPadding(Util.toDip(5), Util.toDip(5), Util.toDip(5), 0);
            for (int i = 0; i < 2; i++) {
                View cell = LayoutInflater.from(mContext).inflate(R.layout.vod_related_grid_item, row, false);
                // Width 0 with weight 1 makes the two cells split the row's width equally.
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // Half the screen width after 30dp is taken off, with height three quarters of that. For
        // example, if WIDTH is 1080 and toDip(30) gives 90, the picture is 495 by 371.
        int picWidth = (Variable.WIDTH - Util.toDip(30)) / 2;
        for (int i = 0; i < 2; i++) {
            View cell = row.getChildAt(i);
            int index = position * 2 + i;
            // INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell in
            // the last row of an odd count stays half width.
            cell.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < items.size()) {
                VodNewSingleListAdapter.setVodView(mContext, module_data, cell, (VodBean) items.get(index),
                        picWidth, picWidth * 3 / 4);
            }
        }
        return row;
    }
}
