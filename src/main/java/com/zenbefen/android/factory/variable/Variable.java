package com.zenbefen.android.factory.variable;

import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.YoudaoAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global values, set at start and by sign-in.
 */
public class Variable {

    /** Screen width and height in pixels, and the display density. */
    public static int WIDTH;
    /**
     * Zero until set at start, so anything sized from them before then comes out 0.
     */
    public static int HEIGHT;
    public static float DESITY;

    /** The page size of lists, and the main colour of the template (colorScheme/main). */
    public static int DEFAULT_COUNT = 20;
    public static int MAIN_COLOR;

    /** The last located position and its address, set by LocationUtil. */
    public static String LAT = "";
    /**
     * Empty, not null, until a location is found.
     */
    public static String LNG = "";
    public static String LOCATION_ADDRESS = "";
    public static String LOCATION_PROVINCE_NAME = "";

    /** The app's city (setting city_name). */
    public static String CITY_NAME = "";

    /** The signed-in user; an empty token means no one is signed in. */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_MOBILE = "";

    /** The app's name, and the link a share without one carries. */
    public static String APP_NAME_ZH = "";
    public static String SHARE_URL_DEFAULT = "";
    public static android.graphics.Bitmap PURE_BITMAP;

    /** No-image mode (no image loads off Wi-Fi) and the push switch, from the settings. */
    public static boolean NO_WIFI_NO_PIC;
    /**
     * On by default, before the settings are read.
     */
    public static boolean IS_RECEIVE_NOTIFY = true;

    /**
     * The fixed settings entries the configuration turns on (global setting "solidify"): pingfen
     * (rate the app), yijian (feedback), tuijian (recommend), gengxin (check for updates).
     */
    public static List<String> solidify = new ArrayList<>();

    /** The fixed app icons of the configuration. */
    public static List<String> mFixedAppIconList = new ArrayList<>();

    /** The ad settings of the configuration. */
    public static String PULL_DOWN_AD;
    /**
     * These have no initial value, so they stay null, not empty, until the configuration sets
     * them; a check for no ad must allow for null.
     */
    public static String adimg;
    public static String adforce;
    public static String adtime;
    public static String is_over;
    public static String forceShowAdImage;
    public static CustomAdBean adBean;
    public static YoudaoAdBean YD_AD_BEAN;

    /** 1 where the app shows live chat messages as danmu, when the user has turned them on. */
    public static int HASDANMU;

    /** A debug build: screens may offer extra triggers for testing by hand. */
    public static boolean IS_DEBUG;
    /** The video player: 1 is the player with danmu (comments flying over the video). */
    public static int VIDEOPLAYERTYPE;

    /** The screen capture grant, asked for with the request code REQUEST_MEDIA_PROJECTION. */
    public static final int REQUEST_MEDIA_PROJECTION = 1001;
    /**
     * Null and 0 until a grant is stored; the result code and the intent are kept together, since
     * a MediaProjection is made from both.
     */
    public static android.content.Intent CAPTUREINTENT;
    public static int CAPTURERESULT;

    /** Emulator checks of the configuration. */
    public static boolean EMU_MAC;
    /**
     * Both false until the configuration sets them.
     */
    public static boolean EMU_SIZE;
}
