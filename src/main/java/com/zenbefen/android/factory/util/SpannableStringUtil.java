package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Texts with styled parts.
 */
public class SpannableStringUtil {

    /** The text with the characters from start to end (exclusive) in the colour. */
    public static CharSequence addColor(Context context, String text, int start, int end, int color) {
        // The text must not be null.
        SpannableString span = new SpannableString(text);
        // This throws when start or end lie outside the text or end is before start. Example:
        // ("Score 12", 6, 8) colours "12".
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
