/*
 * Turns JSON text from the server into the app's bean objects, lists and global settings, using
 * org.json for hand-written field mapping and fastjson for reflective binding and serialization.
 * Nearly every parser reads fields through parseJsonBykey, which yields "" for missing keys, and
 * builds image addresses by joining host, dir, filepath and filename. Most list parsers swallow
 * exceptions and return whatever was built before the failure, while getCheckInBean,
 * getSettingList and getSettingBean let parse errors reach the caller. parseAd and
 * parseFixedModuleIcon write static fields of Variable instead of returning results, and parseAd
 * and getModuleData also persist values through SharedPreferenceService. getShareMap depends on
 * setModuleData having stored a map first.
 */
package com.zenbefen.android.factory.util.json;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.YoudaoAdBean;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Configuration map shared by every caller of this class; getShareMap reads its share
     * templates from it, and it is null until it is set.
     */
    protected static Map<String, String> module_data;

    /**
     * Stores the map by reference, so later changes its owner makes to that map are seen by
     * getShareMap.
     */
    public static void setModuleData(Map<String, String> module_data) {
        JsonUtil.module_data = module_data;
    }

    /** The address of an image object {host, dir, filepath, filename}, or "" for none. */
    public static String getImageUrl(JSONObject img) {
        if (img == null) {
            return "";
        }
        // Each part missing from the object contributes "", so {host:"H/", dir:"d/",
        // filepath:"p/", filename:"f.png"} gives "H/d/p/f.png", and an object holding only a
        // filename gives just that filename.
        return parseJsonBykey(img, "host") + parseJsonBykey(img, "dir") + parseJsonBykey(img, "filepath")
                + parseJsonBykey(img, "filename");
    }

    /**
     * Reads any value as text: a null object, a missing key or a failing read all give "", and a
     * nested object or array comes back as its JSON text, which is why callers such as
     * getTagBeanList parse the result again or test it for emptiness to detect presence.
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        String s = "";
        try {
            if (obj != null && obj.has(key))
                s = obj.optString(key);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Collects the "name" of each object in a JSON array; elements without a name add "", and a
     * parse error stops the loop and returns the names gathered so far, so bad input yields an
     * empty list rather than null.
     */
    public static List<String> getCityNameList(String json) {
        List<String> cityNameList = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(json);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject obj = jarr.getJSONObject(i);
                cityNameList.add(parseJsonBykey(obj, "name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityNameList;
    }

    /**
     * Returns false for a null object, a missing key, or a value getBoolean cannot read as a
     * boolean, so callers can't tell a stored false apart from an absent value.
     */
    public static boolean parseJsonBykeyBool(JSONObject obj, String key) {
        boolean s = false;
        try {
            if (obj != null && obj.has(key)) {
                s = obj.getBoolean(key);
            }
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * 获取分享的参数，
     */
    public static Map<String, String> getShareMap(JSONObject obj) {
        Map<String, String> shareMap;
        // Without module data there are no templates, and the caller gets null rather than an
        // empty map.
        if (module_data == null) {
            shareMap = null;
        } else {
            String shareSetTitle = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetTitle", "");
            String shareSetBrief = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetBrief", "");
            String shareSetLink = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetLink", "");
            // Each of the three entries is added only when its template is non-empty, so the map
            // may be empty or hold any subset of title, content and content_url.
            shareMap = new HashMap<>();
            if (!TextUtils.isEmpty(shareSetTitle)) {
                shareMap.put("title", martch(obj, shareSetTitle));
            }
            if (!TextUtils.isEmpty(shareSetBrief)) {
                shareMap.put("content", martch(obj, shareSetBrief));
            }

            if (!TextUtils.isEmpty(shareSetLink)) {
                shareMap.put("content_url", martch(obj, shareSetLink));
            }
        }
        return shareMap;
    }

    /**
     * Resolves a share template against the object: it finds the first {word} placeholder and
     * returns only that field's value, and a template with no placeholder comes back unchanged.
     * For example "{title}" with {"title":"Hi"} gives "Hi", "Read {title}" also gives "Hi" because
     * surrounding text is not kept, and "Plain text" stays "Plain text".
     */
    private static String martch(JSONObject obj, String shareContent) {
        Pattern p = Pattern.compile("\\{\\w+\\}");
        Matcher m = p.matcher(shareContent);
        // The loop body returns on its first match, because the inner pattern always finds the
        // word between the braces.
        while (m.find()) {
            // Strips the braces: the inner \w+ match of "{title}" is "title".
            Pattern p1 = Pattern.compile("\\w+");
            Matcher m1 = p1.matcher(m.group());
            if (m1.find()) {
                if (obj == null) {
                    // With no object the placeholder's own word is returned, so "{title}" becomes
                    // "title".
                    return m1.group();
                } else {
                    return parseJsonBykey(obj, m1.group());
                }
            }
        }
        return shareContent;
    }

    /**
     * Maps a JSON array of tag or column objects to TagBean; a failing element stops the loop and
     * the beans built before it are returned.
     */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        ArrayList<TagBean> list = new ArrayList<>();
        JSONArray jarr;
        try {
            jarr = new JSONArray(json);
            for (int i = 0; i < jarr.length(); i++) {
                TagBean bean = new TagBean();
                JSONObject obj = jarr.getJSONObject(i);
                bean.setId(parseJsonBykey(obj, "id"));
                // Falls back to column_name when name is empty, so the display name comes from
                // whichever of the two keys the server filled.
                bean.setName(TextUtils.isEmpty(parseJsonBykey(obj, "name")) ? parseJsonBykey(obj, "column_name") : parseJsonBykey(obj, "name"));
                bean.setTitle(parseJsonBykey(obj, "title"));
                bean.setLinkUrl(parseJsonBykey(obj, "linkurl"));
                String is_dy = parseJsonBykey(obj, "is_dy");
                // An is_dy that Util.isEmpty reports as empty is stored as "1".
                if (Util.isEmpty(is_dy)) {
                    is_dy = "1";
                }
                bean.setIs_dy(is_dy);
                bean.setHaveSecondColumn(parseJsonBykey(obj, "haveSecondColumn"));
                bean.setColumn_num(parseJsonBykey(obj, "column_num"));
                String color = parseJsonBykey(obj, "color");
                // Any color shorter than seven characters, such as "" or a short form "#FFF", is
                // replaced by a fixed color picked by title: four titles have their own colors and
                // every other title gets "#FFA200", while a seven-character value such as
                // "#112233" is kept as sent.
                if (color.length() < 7) {
                    String sortName = bean.getTitle();
                    if ("拥堵".equals(sortName)) {
                        color = "#F30400";
                    } else if ("事故".equals(sortName)) {
                        color = "#003E69";
                    } else if ("施工".equals(sortName)) {
                        color = "#C55AEB";
                    } else if ("管制".equals(sortName)) {
                        color = "#006EC3";
                    } else {
                        color = "#FFA200";
                    }
                }
                bean.setColor(color);

                try {

                    // indexpic arrives from parseJsonBykey as JSON text and is parsed again; a
                    // missing or non-object value throws here and leaves the picture as "".
                    JSONObject img_obj = new JSONObject(parseJsonBykey(obj, "indexpic"));
                    String indexpic = parseJsonBykey(img_obj, "host") + parseJsonBykey(img_obj, "dir") + parseJsonBykey(img_obj, "filepath") + parseJsonBykey(img_obj, "filename");
                    bean.setIndexpic(indexpic);
                } catch (Exception e) {
                    bean.setIndexpic("");
                }
                // The icon path is icon, then icon_2, then default; if the outer icon can't be
                // parsed the bean gets no icon at all, while a failure deeper down still sets an
                // icon whose icon_2 is "".
                try {
                    TagBean.TagBeanIcon icon = new TagBean.TagBeanIcon();
                    JSONObject icon_obj = new JSONObject(parseJsonBykey(obj, "icon"));
                    try {
                        JSONObject icon_2_obj = new JSONObject(parseJsonBykey(icon_obj, "icon_2"));
                        JSONObject default_obj = new JSONObject(parseJsonBykey(icon_2_obj, "default"));
                        String icon2_pic = parseJsonBykey(default_obj, "host") + parseJsonBykey(default_obj, "dir") + parseJsonBykey(default_obj, "filepath") + parseJsonBykey(default_obj, "filename");
                        icon.setIcon_2(icon2_pic);
                    } catch (Exception e) {
                        icon.setIcon_2("");
                    }
                    bean.setIcon(icon);

                } catch (Exception e) {

                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps a JSON array of comments to CommentBean; a failing element ends the loop and the list
     * keeps the comments parsed before it.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(json);

            for (int i = 0; i < jarr.length(); i++) {
                CommentBean bean = new CommentBean();
                JSONObject obj = jarr.getJSONObject(i);
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setFid(parseJsonBykey(obj, "fid"));
                bean.setTitle(parseJsonBykey(obj, "content_title"));
                bean.setContent(parseJsonBykey(obj, "content"));
                bean.setContentID(parseJsonBykey(obj, "contentid"));
                bean.setUserID(parseJsonBykey(obj, "userid"));
                bean.setUserName(parseJsonBykey(obj, "username"));
                bean.setMemberId(parseJsonBykey(obj, "member_id"));
                bean.setAuthor(parseJsonBykey(obj, "author"));
                bean.setPubTime(parseJsonBykey(obj, "pubtime"));
                // The text form of member_info is tested for emptiness to detect its presence; if
                // it is present but not an object, getJSONObject throws to the outer catch and
                // parsing stops at this comment.
                if (!TextUtils.isEmpty(parseJsonBykey(obj, "member_info"))) {
                    JSONObject member_infoObj = obj.getJSONObject("member_info");

                    try {
                        // The avatar address is set only when its host is non-empty; a missing
                        // avatar object skips only the avatar, and the nick name is still read.
                        JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                        if (!Util.isEmpty(parseJsonBykey(avatarObj, "host")))
                            bean.setAvatar(parseJsonBykey(avatarObj, "host") + parseJsonBykey(avatarObj, "dir") + parseJsonBykey(avatarObj, "filepath") + parseJsonBykey(avatarObj, "filename"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bean.setNickName(parseJsonBykey(member_infoObj, "nick_name"));
                }
                bean.setUseful(parseJsonBykey(obj, "useful"));
                bean.setReplyNum(parseJsonBykey(obj, "reply_num"));
                bean.setState(parseJsonBykey(obj, "state"));
                bean.setAddress(parseJsonBykey(obj, "address"));

                bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
                bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
                bean.setCmid(parseJsonBykey(obj, "cmid"));
                bean.setOri_content(parseJsonBykey(obj, "ori_content"));
                bean.setOri_title(parseJsonBykey(obj, "ori_title"));
                bean.setOri_username(parseJsonBykey(obj, "ori_username"));
                bean.setOri_useful(parseJsonBykey(obj, "ori_useful"));
                bean.setTablename(parseJsonBykey(obj, "tablename"));
                bean.setOri_release_time(parseJsonBykey(obj,"ori_release_time"));

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the "reason" array from a JSON object; a missing key or a bad element returns the
     * reasons collected so far, possibly none.
     */
    public static ArrayList<ReasonBean> getCommentReasonList(String json) {
        ArrayList<ReasonBean> list = new ArrayList<ReasonBean>();
        try {
            JSONObject jDate = new JSONObject(json);
            JSONArray jarr = jDate.getJSONArray("reason");

            for (int i = 0; i < jarr.length(); i++) {
                ReasonBean bean = new ReasonBean();
                JSONObject obj = jarr.getJSONObject(i);
                bean.setReason(parseJsonBykey(obj, "reason"));
                bean.setReason_id(parseJsonBykey(obj, "reason_id"));

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 服务器反馈返回的状态码
     */
    public static int getCommentState(String json) {
        // -1 is the result for every failure: unparsable text, an empty array, or an id that is
        // missing or not an integer; for [{"id":"3"}] the result is 3.
        int state = -1;
        try {
            JSONArray jards = new JSONArray(json);
            JSONObject jobj = jards.getJSONObject(0);
            state = Integer.parseInt(parseJsonBykey(jobj, "id"));

        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
        return state;
    }


    /**
     * Refills the shared Variable.mFixedAppIconList with one image address per event_icon entry.
     * Empty input leaves the list untouched; otherwise it is cleared first and filled from a local
     * list, so a failure on any entry leaves it empty rather than half filled.
     */
    public static void parseFixedModuleIcon(String json) {
        if (!TextUtils.isEmpty(json)) {
            Variable.mFixedAppIconList.clear();
            List<String> fixedAppIconList = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray array = obj.getJSONArray("event_icon");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject icon = array.getJSONObject(i);
                    JSONObject imgObj = icon.getJSONObject("icon");
                    StringBuilder sb = new StringBuilder();
                    sb.append(parseJsonBykey(imgObj, "host"))
                            .append(parseJsonBykey(imgObj, "dir"))
                            .append(parseJsonBykey(imgObj, "filepath"))
                            .append(parseJsonBykey(imgObj, "filename"));
                    fixedAppIconList.add(sb.toString());
                }
            } catch (Exception e) {
                fixedAppIconList.clear();
            }
            Variable.mFixedAppIconList.addAll(fixedAppIconList);
        }
    }

    /**
     * Parses the "module" array into ModuleBean; returns null for empty input or when the object
     * has no "module" key, and otherwise a list that holds the modules before the first failing
     * element if one fails.
     */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> appModuleList = null;
        if (TextUtils.isEmpty(json)) {
            return appModuleList;
        }

        appModuleList = new ArrayList<>();
        try {
            JSONObject dObj = new JSONObject(json);

            JSONArray jarr = null;

            if (dObj.has("module")) {
                jarr = dObj.getJSONArray("module");
            }

            if (jarr == null) {
                return null;
            }
            for (int i = 0, l = jarr.length(); i < l; i++) {
                JSONObject obj = jarr.getJSONObject(i);
                ModuleBean bean = new ModuleBean();

                bean.setId(parseJsonBykey(obj, "id"));
                bean.setTitle(parseJsonBykey(obj, "name"));
                bean.setBrief(parseJsonBykey(obj, "brief"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setType(parseJsonBykey(obj, "type"));
                bean.setOutlink(parseJsonBykey(obj, "url"));
                bean.setType_name(parseJsonBykey(obj, "type_name"));
                bean.setIs_new_module(parseJsonBykey(obj, "is_new_module"));
                bean.setIs_open(parseJsonBykey(obj, "is_open"));
                // A present "icon" that is not an object throws to the outer catch and stops the
                // loop at this module.
                if (obj.has("icon")) {
                    JSONObject iconObj = obj.getJSONObject("icon");
                    if (iconObj != null) {
                        bean.setForce(parseJsonBykey(iconObj, "force"));
                        String imgurl = parseJsonBykey(iconObj, "host")
                                + parseJsonBykey(iconObj, "dir")
                                + parseJsonBykey(iconObj, "filepath")
                                + parseJsonBykey(iconObj, "filename");
                        bean.setIcon(imgurl);
                    }
                }

                // Each of icon1, icon2 and icon4 has its own try, so a missing one only leaves
                // that field unset and the module is still added.
                try {
                    JSONObject imgObj = obj.getJSONObject("icon1");
                    String imgurl = parseJsonBykey(imgObj, "host")
                            + parseJsonBykey(imgObj, "dir")
                            + parseJsonBykey(imgObj, "filepath")
                            + parseJsonBykey(imgObj, "filename");
                    bean.setIcon1(imgurl);
                } catch (Exception e) {
                }

                try {
                    JSONObject imgObj = obj.getJSONObject("icon2");
                    String imgurl = parseJsonBykey(imgObj, "host")
                            + parseJsonBykey(imgObj, "dir")
                            + parseJsonBykey(imgObj, "filepath")
                            + parseJsonBykey(imgObj, "filename");
                    bean.setIcon2(imgurl);
                } catch (Exception e) {
                }

                try {
                    JSONObject imgObj = obj.getJSONObject("icon4");
                    String imgurl = parseJsonBykey(imgObj, "host")
                            + parseJsonBykey(imgObj, "dir")
                            + parseJsonBykey(imgObj, "filepath")
                            + parseJsonBykey(imgObj, "filename");
                    bean.setIcon4(imgurl);
                } catch (Exception e) {
                }

                appModuleList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appModuleList;
    }

    /**
     * 解析应用后台广告
     */
    public static void parseAd(String json, AdDownLoadListener mAdDownLoadListener) {
        // Each exit from this method calls onNext when a listener is given, so callers can treat
        // it as the completion signal; with empty input nothing else happens.
        if (TextUtils.isEmpty(json)) {
            if (mAdDownLoadListener != null) {
                mAdDownLoadListener.onNext();
            }
            return;
        }

        try {
            JSONObject dObj = new JSONObject(json);


            JSONObject ad_outObj = null;
            if (dObj.has("ad_out")) {
                ad_outObj = dObj.getJSONObject("ad_out");
            }
            // ad_outObj may be null here, in which case parseJsonBykey yields "";
            // Variable.YD_AD_BEAN is replaced only when ConvertUtils.toBoolean accepts is_ad, and
            // otherwise keeps its previous value.
            String is_ad = parseJsonBykey(ad_outObj, "is_ad");
            if (ConvertUtils.toBoolean(is_ad)) {
                Variable.YD_AD_BEAN = getJsonBean(parseJsonBykey(ad_outObj, "android"), YoudaoAdBean.class);
            }

            JSONObject adObj = null;
            if (dObj.has("ad")) {
                adObj = dObj.getJSONObject("ad");
            }


            // Without an "ad" section the method returns before writing anything to shared
            // preferences.
            if (adObj == null) {
                if (mAdDownLoadListener != null)
                    mAdDownLoadListener.onNext();
                return;
            }
            try {
                JSONObject jsonObject = null;
                if (adObj.has("pull_down_adv")) {
                    jsonObject = adObj.getJSONObject("pull_down_adv");
                }
                if (jsonObject != null) {
                    // The pull-down image lives under pull_down_adv.material; errors here are
                    // ignored so a bad pull-down entry does not block the launch ad below.
                    JSONObject pulladObj = jsonObject.getJSONObject("material");
                    Variable.PULL_DOWN_AD = parseJsonBykey(pulladObj, "host") + parseJsonBykey(pulladObj, "dir") + parseJsonBykey(pulladObj, "filepath") + parseJsonBykey(pulladObj, "filename");
                }
            } catch (Exception e) {
            }

            JSONObject beObj = null;
            try {
                if (adObj.has("before")) {
                    beObj = adObj.getJSONObject("before");
                }
            } catch (Exception e) {
            }

            // Without a "before" section the launch ad fields and the stored preferences are left
            // as they were.
            if (beObj == null) {
                if (mAdDownLoadListener != null)
                    mAdDownLoadListener.onNext();
                return;
            }
            JSONObject imgObj = null;
            try {
                if (beObj.has("image"))
                    imgObj = beObj.getJSONObject("image");
            } catch (Exception e) {
            }

            // Variable.adimg is replaced only when an image object is present, so a "before"
            // section without one keeps the previous image address.
            if (imgObj != null) {
                Variable.adimg = parseJsonBykey(imgObj, "host")
                        + parseJsonBykey(imgObj, "dir")
                        + parseJsonBykey(imgObj, "filepath")
                        + parseJsonBykey(imgObj, "filename");
            }
            Variable.adforce = parseJsonBykey(beObj, "force");
            Variable.adtime = parseJsonBykey(beObj, "time");
            Variable.is_over = parseJsonBykey(beObj, "is_over");
            Variable.forceShowAdImage = parseJsonBykey(beObj, "forceShowAdImage");
            // A fresh CustomAdBean replaces the previous one on every parse that reaches this
            // point.
            Variable.adBean = new CustomAdBean();
            Variable.adBean.setAd_id(parseJsonBykey(beObj, "ad_id"));
            Variable.adBean.setAd_title(parseJsonBykey(beObj, "title"));
            Variable.adBean.setAd_brief(parseJsonBykey(beObj, "brief"));
            Variable.adBean.setImptracker(parseJsonBykey(beObj, "imptracker"));
            Variable.adBean.setClktracker(parseJsonBykey(beObj, "clktracker"));
            Variable.adBean.setAd_outlink(parseJsonBykey(beObj, "link"));
            JSONObject jsonObject = null;
            // The emulator flags come from the optional config section; when it is absent both
            // become false.
            if (dObj.has("config")) {
                jsonObject = dObj.getJSONObject("config");
            }
            Variable.EMU_MAC = parseJsonBykeyBool(jsonObject, "emuMac");
            Variable.EMU_SIZE = parseJsonBykeyBool(jsonObject, "emuSize");
        } catch (Exception e) {
            // With a listener, a parse error ends the method after onNext and nothing is stored,
            // though Variable fields assigned before the error keep their new values; without a
            // listener, execution falls through and stores whatever Variable holds.
            if (mAdDownLoadListener != null) {
                mAdDownLoadListener.onNext();
                return;
            }
        }
        // Persists the launch ad image, time and is_over flag; an image address Util.isEmpty
        // reports as empty is stored as "".
        SharedPreferenceService mSharedPreferenceService = SharedPreferenceService
                .getInstance(BaseApplication.getInstance());
        if (Util.isEmpty(Variable.adimg)) {
            Variable.adimg = "";
        }
        mSharedPreferenceService.put("AD_IMG", Variable.adimg);
        mSharedPreferenceService.put("AD_TIME", Variable.adtime);
        mSharedPreferenceService.put("AD_ISOVER", Variable.is_over);
        // The bean is stored as pretty-printed fastjson text produced by getJsonFromObject.
        if (Variable.adBean != null) {
            String adBean = getJsonFromObject(Variable.adBean);
            mSharedPreferenceService.put("AD_BEAN", adBean);
        }
        if (mAdDownLoadListener != null) {
            mAdDownLoadListener.onNext();
        }
    }

    /**
     * 解析模块列表，并缓存模块名称
     */
    public static List<ModuleBean> getModuleData(String json, Context mContext) {
        // Parses a JSON array of modules and, for each one with both a module_id and a name,
        // stores the name in shared preferences under "m_" plus the id; a module
        // {"module_id":"7","name":"News"} writes key "m_7" with value "News".
        SharedPreferenceService mSharedPreferenceService = SharedPreferenceService
                .getInstance(mContext);
        List<ModuleBean> moduleList = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(json);
            int len = jarr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jarr.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setTitle(parseJsonBykey(obj, "name"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setType(parseJsonBykey(obj, "type"));
                bean.setOutlink(parseJsonBykey(obj, "url"));

                // A missing or non-object icon only leaves force and icon unset.
                try {
                    JSONObject imgObj = obj.getJSONObject("icon");
                    bean.setForce(parseJsonBykey(imgObj, "force"));
                    String imgHost = parseJsonBykey(imgObj, "host");
                    String imgDir = parseJsonBykey(imgObj, "dir");
                    String imgPath = parseJsonBykey(imgObj, "filepath");
                    String imgFilename = parseJsonBykey(imgObj, "filename");
                    StringBuilder sb = new StringBuilder();
                    String url = sb.append(imgHost)
                            .append(imgDir)
                            .append(imgPath)
                            .append(imgFilename).toString();
                    bean.setIcon(url);
                } catch (Exception e) {
                }

                moduleList.add(bean);
                if (!TextUtils.isEmpty(bean.getModule_id()) && !TextUtils.isEmpty(bean.getTitle())) {
                    mSharedPreferenceService.put("m_" + bean.getModule_id(), bean.getTitle());
                }
            }
        } catch (Exception e) {
            // On a parse error the returned list is emptied, but names already stored in
            // preferences stay.
            moduleList.clear();
        }
        return moduleList;
    }

    /**
     * Unlike the list parsers, unparsable input throws to the caller; missing fields become "".
     */
    public static CheckInBean getCheckInBean(String json) throws Exception {
        CheckInBean bean = new CheckInBean();
        JSONObject obj = new JSONObject(json);
        bean.setStatus(parseJsonBykey(obj, "status"));
        bean.setMember_id(parseJsonBykey(obj, "member_id"));
        bean.setCopywriting(parseJsonBykey(obj, "copywriting"));
        bean.setCopywriting_credit(parseJsonBykey(obj, "copywriting_credit"));
        return bean;
    }

    /**
     * Hands the "ad" object to ADJsonUtil.getAdBean; only JSONException is caught, in which case
     * null is returned.
     */
    public static AdBaseBean parse2AdBaseBean(String t) {
        AdBaseBean adbasebean = null;
        try {
            JSONObject obj = new JSONObject(t);
            adbasebean = ADJsonUtil.getAdBean(obj.getJSONObject("ad"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adbasebean;
    }

    /**
     * Binds JSON text to a class with fastjson; any exception gives null, so null means either bad
     * input or a failed binding.
     */
    public static <T> T getJsonBean(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * Any exception, including one from the cast to ArrayList, gives null rather than an empty
     * list.
     */
    public static <T> ArrayList<T> getJsonList(String jsonString, Class<T> cls) {
        ArrayList<T> list = null;
        try {
            list = (ArrayList<T>) JSON.parseArray(jsonString, cls);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Keeps generic type information through the TypeReference, for targets such as a list of
     * beans that a Class alone cannot express; no parser features are enabled and failure gives
     * null.
     */
    public static <T> T getJsonByTypeReference(String jsonString, TypeReference<T> mTypeReference) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, mTypeReference, new Feature[0]);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * Serializes with fastjson in pretty format, selected by the second argument; parseAd stores
     * this text under AD_BEAN.
     */
    public static String getJsonFromObject(Object object) {
        return com.alibaba.fastjson.JSONArray.toJSONString(object, true);
    }

    /*
     * 解析登录返回的用户信息
     */
    public static UserBean getLoginDataOfTJ(String json) {
        // Reads the first element of a JSON array, and user_name fills both member name and nick
        // name. A JSONException, such as a missing avatar, keeps the fields already set and the
        // bean is still returned.
        UserBean bean = new UserBean();
        try {
            JSONObject obj = new JSONArray(json).getJSONObject(0);
            bean.setMember_name(parseJsonBykey(obj, "user_name"));
            bean.setNick_name(parseJsonBykey(obj, "user_name"));
            bean.setAccess_token(parseJsonBykey(obj, "token"));
            bean.setMember_id(parseJsonBykey(obj, "id"));

            JSONObject indexObj = obj.getJSONObject("avatar");
            if (indexObj != null) {
                String host = parseJsonBykey(indexObj, "host");
                String dir = parseJsonBykey(indexObj, "dir");
                String filepath = parseJsonBykey(indexObj, "filepath");
                String filename = parseJsonBykey(indexObj, "filename");
                String url = host + dir + filepath + filename;
                bean.setAvatar(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Accepts two shapes: an object whose text contains "config" and starts with "{", from which
     * the "plat" array is read, or a bare array. Parse errors in the outer text reach the caller,
     * while each optional section of an item has its own try, so one bad section only skips that
     * section.
     */
    public static ArrayList<UserBean> getSettingList(String json) throws Exception {
        ArrayList<UserBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray jarr = null;
        if (json.contains("config") && json.startsWith("{")) {
            JSONObject jsonObj = new JSONObject(json);
            if (!TextUtils.isEmpty(parseJsonBykey(jsonObj, "plat"))) {
                jarr = jsonObj.getJSONArray("plat");
            }
        } else {
            jarr = new JSONArray(json);
        }

        int size = jarr.length();

        for (int i = 0; i < size; i++) {
            UserBean bean = new UserBean();
            JSONObject obj = jarr.getJSONObject(i);
            bean.setAbout(parseJsonBykey(obj, "about"));
            bean.setName(parseJsonBykey(obj, "name"));
            bean.setMark(parseJsonBykey(obj, "mark"));
            bean.setType(parseJsonBykey(obj, "type"));

            bean.setAccess_token(parseJsonBykey(obj, "access_token"));
            bean.setMember_name(parseJsonBykey(obj, "member_name"));
            bean.setNick_name(parseJsonBykey(obj, "nick_name"));
            bean.setMember_id(parseJsonBykey(obj, "member_id"));

            bean.setIsBind(parseJsonBykey(obj, "is_bind"));
            bean.setIs_bind_mobile(parseJsonBykey(obj, "is_bind_mobile"));
            bean.setIs_force_mobile_bind(parseJsonBykey(obj, "is_force_mobile_bind"));
            bean.setIsBind(parseJsonBykey(obj, "is_bind"));
            bean.setIs_bind_email(parseJsonBykey(obj, "is_bind_email"));
            bean.setMobile(parseJsonBykey(obj, "mobile"));
            bean.setEmail(parseJsonBykey(obj, "email"));
            bean.setGraname(parseJsonBykey(obj, "graname"));
            bean.setGroupname(parseJsonBykey(obj, "groupname"));
            bean.setIsSign(parseJsonBykey(obj, "isSign"));
            bean.setDigital(parseJsonBykey(obj, "digital"));
            bean.setDigitalname(parseJsonBykey(obj, "digitalname"));
            bean.setNextgraderate(parseJsonBykey(obj, "nextgraderate"));
            bean.setNextgrade(parseJsonBykey(obj, "nextgrade"));
            bean.setCopywriting_credit(parseJsonBykey(obj, "copywriting_credit"));
            bean.setExtensionTel(parseJsonBykey(obj, "brief"));
            bean.setIsVerify(parseJsonBykey(obj, "isVerify"));
            bean.setVerfy_refuse_desc(parseJsonBykey(obj, "verfy_refuse_desc"));
            bean.setSex(parseJsonBykey(obj, "sex"));
            bean.setBirthday(parseJsonBykey(obj, "birthday"));

            try {
                if (!TextUtils.isEmpty(parseJsonBykey(obj, "bind"))) {
                    JSONArray bindArr = obj.getJSONArray("bind");
                    ArrayList<BindPlatBean> bindPlats = new ArrayList<>();

                    for (int index = 0, len = bindArr.length(); index < len; index++) {
                        JSONObject bindObj = bindArr.getJSONObject(index);
                        BindPlatBean platBean = new BindPlatBean();
                        platBean.setType(parseJsonBykey(bindObj, "type"));
                        platBean.setThird_name(parseJsonBykey(bindObj, "third_name"));
                        platBean.setNick_name(parseJsonBykey(bindObj, "nick_name"));
                        platBean.setPlatform_id(parseJsonBykey(bindObj, "platform_id"));
                        // A bind entry's nick name fills the user's nick name only while the
                        // member-level one is empty.
                        if (bindObj.has("nick_name") && TextUtils.isEmpty(bean.getNick_name())) {
                            bean.setNick_name(parseJsonBykey(bindObj, "nick_name"));
                        }
                        bindPlats.add(platBean);
                    }
                    bean.setBindPlats(bindPlats);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject credit_obj = obj.getJSONObject("credit");
                if (credit_obj != null) {
                    bean.setCredit1(parseJsonBykey(credit_obj, "credit1"));
                    bean.setCredit2(parseJsonBykey(credit_obj, "credit2"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setIs_exist_password(parseJsonBykey(obj, "is_exist_password"));
            try {
                JSONObject app_pic = obj.getJSONObject("avatar");
                if (app_pic != null) {

                    String host = parseJsonBykey(app_pic, "host");
                    String dir = parseJsonBykey(app_pic, "dir");
                    String filepath = parseJsonBykey(app_pic, "filepath");
                    String filename = parseJsonBykey(app_pic, "filename");
                    // The literal text "null" is rejected as well as empty text, so an avatar
                    // without a real host and filename stays unset.
                    if (!TextUtils.isEmpty(host) && !"null".equals(host) && !TextUtils.isEmpty(filename) && !"null".equals(filename)) {
                        StringBuilder sb = new StringBuilder();
                        String avatar = sb.append(host).append(dir).append(filepath).append(filename).toString();
                        bean.setAvatar(avatar);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // myData must be present and neither empty nor the text "null" before it is read
                // as an array.
                if (obj.has("myData") && !TextUtils.isEmpty(obj.getString("myData")) && !"null".equals(obj.getString("myData"))) {
                    JSONArray remindArr = obj.getJSONArray("myData");
                    List<MineRemindBean> myDataList = new ArrayList<>();
                    for (int j = 0; j < remindArr.length(); j++) {
                        MineRemindBean rbean = new MineRemindBean();
                        JSONObject robj = remindArr.getJSONObject(j);
                        rbean.setTitle(parseJsonBykey(robj, "title"));
                        rbean.setMark(parseJsonBykey(robj, "mark"));
                        rbean.setTotal(parseJsonBykey(robj, "total"));
                        rbean.setUrl(parseJsonBykey(robj, "url"));
                        rbean.setTotalsum(parseJsonBykey(robj, "totalsum"));
                        myDataList.add(rbean);
                    }
                    bean.setMyDate(myDataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The check is on the whole input text, so each item is then asked for its own
                // extension object; an item without one throws here and only this section is
                // skipped.
                if (json.contains("extension")) {

                    JSONObject extension = obj.getJSONObject("extension");

                    // These values overwrite sex, birthday and name read earlier, and a key
                    // missing from extension writes "", so {"extension":{"gender":{"value":"1"}}}
                    // sets sex to "1" but clears birthday and name.
                    bean.setSex(parseExtensionValueJson(extension, "gender"));
                    bean.setBrief(parseExtensionValueJson(extension, "brief"));
                    bean.setBirthday(parseExtensionValueJson(extension, "birthday"));
                    bean.setName(parseExtensionValueJson(extension, "name"));
                    bean.setIdentification(parseExtensionValueJson(extension, "ID"));
                    bean.setAddress(parseExtensionValueJson(extension, "address"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            list.add(bean);
        }
        return list;
    }

    /**
     * Reads obj[key].value as text; a null object, a missing key, or an entry that is not an
     * object with a value all give "".
     */
    public static String parseExtensionValueJson(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {

                return obj.getJSONObject(key).getString("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads name, screen_name and avatar_large from the top level and head, nick, name and openid
     * from an optional "data" object, which is skipped when empty or the text "null". Unparsable
     * input, or a data value that is present but not an object, throws to the caller.
     */
    public static UserBean getSettingBean(String json) throws Exception {
        UserBean bean = new UserBean();
        JSONObject obj = new JSONObject(json);
        bean.setSina_name(parseJsonBykey(obj, "name"));
        bean.setSina_screen_name(parseJsonBykey(obj, "screen_name"));
        bean.setSina_avatar_url(parseJsonBykey(obj, "avatar_large"));

        if (obj.has("data") && !TextUtils.isEmpty(obj.getString("data")) && !"null".equals(obj.getString("data"))) {

            JSONObject tencentObj = obj.getJSONObject("data");
            bean.setTencent_head(parseJsonBykey(tencentObj, "head"));
            bean.setTencent_nick(parseJsonBykey(tencentObj, "nick"));
            bean.setName(parseJsonBykey(tencentObj, "name"));
            bean.setTencent_openid(parseJsonBykey(tencentObj, "openid"));
        }


        return bean;
    }


}
