package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration, read at start from the asset configure.json: template settings,
 * global settings and APIs, and the modules. Nested objects stay JSON strings in the maps.
 */
public class ConfigureUtils {

    public static final String CONFIG_FILE = "configure.json";

    public static Map<String, String> template_map = new HashMap<>();
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static Map<String, String> baseset_map = new HashMap<>();
    /** The modules in their configured order. */
    public static List<Map<String, String>> module_list = new ArrayList<>();

    /**
     * Must run before any getter below. Any failure, including a missing or unreadable
     * configure.json, ends in IllegalStateException, and maps assigned before the failure keep
     * their new values.
     */
    public static void init(Context context) {
        try {
            JSONObject json = JSON.parseObject(DataRequestUtil.read(context.getAssets().open(CONFIG_FILE)));
            template_map = toMap(json.getString("template"));
            config_map = toMap(json.getString("config"));
            api_map = toMap(json.getString("api"));
            baseset_map = toMap(json.getString("baseset"));
            // config "solidify" is a JSON array of strings. When it is missing or empty the list
            // is empty, so every isHas... check on it gives false.
            Variable.solidify = new ArrayList<>(JSON.parseArray(getMultiValue(config_map, "solidify", "[]"), String.class));
            // Falls back to the fixed default when colorScheme/main is missing or is no colour.
            Variable.MAIN_COLOR = getMultiColor(template_map, "colorScheme/main", "#D32F2F");
            // Replaced rather than appended to, so a second init does not list the modules twice.
            module_list = new ArrayList<>();
            JSONArray modules = json.getJSONArray("module");
            // A configuration without "module" leaves the list empty.
            for (int i = 0; modules != null && i < modules.size(); i++) {
                Map<String, String> module = toMap(modules.getString(i));
                // Module code also reads the sign under "sign" (the car park list rows do).
                module.put("sign", module.get("uniqueid"));
                module_list.add(module);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /**
     * Opens a JSON object into a map; values that are objects or arrays stay JSON strings.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        // Null or empty text gives an empty map, never null, so callers can call get() without a
        // check.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        JSONObject object = JSON.parseObject(json);
        for (String key : object.keySet()) {
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Walks a path such as "attrs/navBarTitle" through the map and the JSON objects under it;
     * gives def where a step is missing or the value is empty.
     */
    public static String getMultiValue(Map<String, String> map, String path, String def) {
        if (map == null || path == null) {
            return def;
        }
        // For example, "attrs/navBarTitle" takes map.get("attrs"), parses it and reads
        // "navBarTitle". An empty value at any step ends the walk and gives def.
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        for (int i = 1; i < keys.length && !TextUtils.isEmpty(value); i++) {
            try {
                value = JSON.parseObject(value).getString(keys[i]);
            } catch (Exception e) {
                // A step that meets a value which is not a JSON object gives def.
                return def;
            }
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The value at path1 of map1, else at path2 of map2, else def. */
    public static String getMultiValue(Map<String, String> map1, Map<String, String> map2, String path1, String path2,
                                       String def) {
        // The inner lookup is the default of the outer one, so path1 in map1 wins when it is set.
        return getMultiValue(map1, path1, getMultiValue(map2, path2, def));
    }

    /** The value of the key itself (no path), or def where it is missing or empty. */
    public static String getSingleValue(Map<String, String> map, String key, String def) {
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The colour of the text, or transparent where it is no colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /** The colour at path1 of map1, else at path2 of map2, else defColor. */
    public static int getMultiColor(Map<String, String> map1, Map<String, String> map2, String path1, String path2, String defColor) {
        return getMultiColor(map1, path1, getMultiValue(map2, path2, defColor));
    }

    /**
     * The colour at the path, or defColor where it is missing or no colour; transparent when
     * defColor is no colour either (e.g. "").
     */
    public static int getMultiColor(Map<String, String> map, String path, String defColor) {
        try {
            // A missing path already gives defColor. The catch handles a value that is present but
            // is no colour, and then tries defColor.
            return Color.parseColor(getMultiValue(map, path, defColor));
        } catch (RuntimeException e) {
            try {
                return Color.parseColor(defColor);
            } catch (RuntimeException noColour) {
                return Color.TRANSPARENT;
            }
        }
    }

    /** The module's colour at modulePath, else the global one at configPath, else defColor. */
    public static int getMultiColorByMain(Map<String, String> module, Map<String, String> config, String modulePath,
                                          String configPath, String defColor) {
        // "" as the default, so an empty module value falls through to configPath, whose own
        // default is defColor.
        String value = getMultiValue(module, modulePath, "");
        return getMultiColor(config, configPath, TextUtils.isEmpty(value) ? defColor : value);
    }

    public static int getMultiNum(Map<String, String> map, String path, int def) {
        String value = getMultiValue(map, path, null);
        // A value that is present but is no number gives 0, not def.
        return value == null ? def : ConvertUtils.toInt(value);
    }

    /** Tab texts: the module's button colour when checked, grey otherwise. */
    public static ColorStateList getTabTextColor(Map<String, String> moduleData) {
        // The first matching state set wins, so the empty set, which matches every state, must
        // stay last.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getMultiColor(moduleData, "attrs/button_backgroundcolor", "#333333"), Color.GRAY});
    }

    /** Puts a loading animation into the layout. */
    public static void getLoadingGifView(Context context, LinearLayout layout) {
        layout.addView(new ProgressBar(context));
    }

    /** The source appended to shared text: share_frome and the app's name. */
    public static String getShareClientName() {
        return BaseApplication.getInstance().getString(R.string.share_frome) + " " + Variable.APP_NAME_ZH;
    }

    /** The main screen's template name (template temp_name), or "" when none is set. */
    public static String getMainUI() {
        return getMultiValue(template_map, "temp_name", "");
    }

    /**
     * Whether the module sits under a "more" menu rather than in the main menu; the main screen
     * shows every configured module in its tab menu, so none does.
     */
    public static boolean isMoreModule(String sign) {
        // Always false.
        return false;
    }

    /**
     * The module of the sign; a sign of no listed module whose global setting has a "ui" (the user
     * centre's, "usercenter") gives that setting, which has no tab on the main screen.
     */
    public static Map<String, String> getModuleData(String sign) {
        // When several modules share a uniqueid, the first one listed wins.
        for (Map<String, String> module : module_list) {
            if (TextUtils.equals(module.get("uniqueid"), sign)) {
                return module;
            }
        }
        String setting = sign == null ? null : config_map.get(sign);
        // Only object values are parsed. toMap would throw on any other text.
        if (setting != null && setting.startsWith("{")) {
            Map<String, String> module = toMap(setting);
            if (module.containsKey("ui")) {
                return module;
            }
        }
        return null;
    }

    /** Whether the global setting "setting/key" turns the settings row on ("1"). */
    private static boolean isSetting(String key) {
        return "1".equals(getMultiValue(config_map, "setting/" + key, "0"));
    }

    public static boolean isNewsFont() {
        return isSetting("newsFont");
    }

    public static boolean isNeightStyle() {
        return isSetting("neightStyle");
    }

    public static boolean isHasClearCache() {
        return isSetting("clearCache");
    }

    public static boolean isHasPush() {
        return isSetting("push");
    }

    public static boolean isLoadImg() {
        return isSetting("loadImg");
    }

    public static boolean isHasGuide() {
        return isSetting("guide");
    }

    public static boolean isHasAboutUs() {
        return isSetting("aboutUs");
    }

    /** The fixed entries show while Variable.solidify holds them. */
    public static boolean isHasFeedback() {
        return Variable.solidify.contains("yijian");
    }

    public static boolean isHasScore() {
        return Variable.solidify.contains("pingfen");
    }

    public static boolean isHasRecommend() {
        return Variable.solidify.contains("tuijian");
    }

    public static boolean isHasUpdate() {
        return Variable.solidify.contains("gengxin");
    }

    /**
     * The width of the content left in view beside an open menu: slideMenuOffset percent of the
     * screen width.
     */
    public static int getSlideMenuWidth() {
        // Multiplies before dividing so integer division keeps the result. Width 1080 with "20"
        // gives 216. An offset that is not a number gives 0.
        return Variable.WIDTH * ConvertUtils.toInt(getMultiValue(template_map, "slideMenuOffset", "20")) / 100;
    }

    /**
     * The API address of the key: the configured address, which carries its query string,
     * relative to the global api_host. A key such as "comment/comment_url" is a path through the
     * nested objects of the map.
     */
    public static String getUrl(Map<String, String> api, String key) {
        String url = getMultiValue(api, key, "");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A relative address is joined with no separator added, so api_host must end where the
        // address begins. "http" also matches https.
        return url.startsWith("http") ? url : getMultiValue(config_map, "api_host", "") + url;
    }

    /** The API address of the key with the parameters appended. */
    public static String getUrl(Map<String, String> api, String key, Map<String, String> params) {
        String url = getUrl(api, key);
        if (!url.isEmpty() && params != null) {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter gets "?" unless the address already has one. Values are
                // encoded, keys are not.
                sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=")
                        .append(android.net.Uri.encode(entry.getValue()));
            }
            url = sb.toString();
        }
        return url;
    }
}
