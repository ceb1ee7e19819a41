/*
 * Adapts a caller's array to WheelViewAdapter. The item count is the array length, and each item
 * becomes a single-line, centred TextView of String.valueOf(item), with an ellipsis at the end for
 * long text.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.wheel.WheelViewAdapter;

/**
 * The items of a wheel from an array, each shown as its text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A view that is handed back is reused as it is, keeping the text it was first given.
        if (convertView != null) {
            return convertView;
        }
        TextView text = new TextView(context);
        // String.valueOf shows a null element as the text "null". An index outside the array
        // throws ArrayIndexOutOfBoundsException.
        text.setText(String.valueOf(items[index]));
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(context.getResources().getColor(R.color.shake_channel_text));
        return text;
    }
}
