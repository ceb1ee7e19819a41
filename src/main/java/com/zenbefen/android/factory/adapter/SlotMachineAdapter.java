package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.wheel.WheelViewAdapter;

/**
 * The items of a slot machine wheel: 0 to 9 are the digits of a score, 10 and 11 the idle
 * symbols, 12 to 14 the symbols of a draw without a prize. A wheel that shows the special icon has
 * it in place of the idle symbols.
 */
public class SlotMachineAdapter implements WheelViewAdapter {

    private static final int[] SYMBOLS = {R.drawable.shake_slot_idle_1, R.drawable.shake_slot_idle_2,
            R.drawable.shake_slot_none_1, R.drawable.shake_slot_none_2, R.drawable.shake_slot_none_3};

    private final Context context;
    private final boolean showSpecialIcon;

    public SlotMachineAdapter(Context context) {
        this(context, false);
    }

    public SlotMachineAdapter(Context context, boolean showSpecialIcon) {
        this.context = context;
        this.showSpecialIcon = showSpecialIcon;
    }

    @Override
    public int getItemsCount() {
        // The count is 10 digits plus the 5 entries of SYMBOLS; index 10 maps to SYMBOLS[0] and
        // index 14 to SYMBOLS[4].
        return 15;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A given convertView is returned without rebinding, so it must already show this index.
        if (convertView != null) {
            return convertView;
        }
        if (index < 10) {
            TextView digit = new TextView(context);
            digit.setText(String.valueOf(index));
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            digit.setTypeface(Typeface.DEFAULT_BOLD);
            digit.setTextColor(context.getResources().getColor(R.color.shake_slot_digit));
            return digit;
        }
        ImageView symbol = new ImageView(context);
        symbol.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only indexes 10 and 11 take the special icon; 12 to 14 always show SYMBOLS[2] to
        // SYMBOLS[4].
        symbol.setImageResource(showSpecialIcon && index < 12 ? R.drawable.shake_slot_special : SYMBOLS[index - 10]);
        return symbol;
    }
}
