package com.zenbefen.android.factory.variable;

/**
 * The app's global values, set at start and by sign-in.
 */
public class Variable {

    /** Screen width and height in pixels, and the display density. */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;

    /** The signed-in user; an empty token means no one is signed in. */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_MOBILE = "";
}
