package com.zenbefen.android.factory.constants;

/**
 * Names of the main screen templates (the template's "temp_name").
 */
public class MainUI {
    /** The template with a bottom tab menu. */
    public static final String tabbed = "tabbed";
}
