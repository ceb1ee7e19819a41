package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the times the server sends.
 */
public class DataConvertUtil {

    /**
     * The date of a server time, written in outPattern. The server sends the time as unix seconds
     * in a string, so it is read as a number, not with inPattern (the full date and minute the
     * seconds stand for); text that is not a number throws NumberFormatException, which callers
     * catch to hide the date.
     */
    public static String getRefrshTime(String time, String inPattern, String outPattern) {
        // Seconds times 1000 as a long: "1500000000" gives 1500000000000. Empty, decimal or null
        // text throws.
        long millis = Long.parseLong(time) * 1000;
        // The device's default locale and time zone decide the names and the local time.
        return new SimpleDateFormat(outPattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The time (milliseconds) written in the pattern. */
    public static String timestampToString(long millis, String pattern) {
        // A new formatter for each call, since SimpleDateFormat keeps state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The time (milliseconds) written in outPattern. */
    public static String getRefrshTime(long millis, String outPattern) {
        return timestampToString(millis, outPattern);
    }
}
