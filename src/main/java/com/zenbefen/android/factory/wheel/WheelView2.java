/*
 * Fills a WheelView with ten digit views, marks it cyclic and shows a single item at a time. The
 * constructor sets the adapter, cycling and visible count right after the superclass is built.
 * DigitAdapter builds a bold, centred TextView for a digit only when no earlier view is handed
 * back.
 */
package com.zenbefen.android.factory.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * One digit of a score counter: a cyclic wheel of the digits 0 to 9 showing one at a time, which
 * rolls on to a new digit as a score is added.
 */
public class WheelView2 extends WheelView {

    public WheelView2(Context context) {
        this(context, null);
    }

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAdapter(new DigitAdapter(context));
        setCyclic(true);
        setVisibleItems(1);
    }

    private static class DigitAdapter implements WheelViewAdapter {

        private final Context context;

        DigitAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            // Ten items, indices 0 to 9, each shown as its own index.
            return 10;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A view that is handed back is returned untouched, so it keeps the digit it was made
            // with. This relies on convertView being the earlier view of the same index, as
            // WheelViewAdapter describes.
            if (convertView != null) {
                return convertView;
            }
            TextView digit = new TextView(context);
            digit.setText(String.valueOf(index));
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            digit.setTypeface(Typeface.DEFAULT_BOLD);
            digit.setTextColor(context.getResources().getColor(R.color.shake_coins_digit));
            return digit;
        }
    }
}
