package com.zenbefen.android.util;

import java.util.regex.Pattern;

/**
 * Format checks of what users type.
 */
public class CheckUtil {

    /**
     * Anchored at both ends, so spaces, a leading +86 or a twelfth digit fail. "13812345678"
     * passes.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Whether the text is a mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkPHONE(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
