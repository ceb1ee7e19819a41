package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads news lists. A list is a JSON array of
 * {"title", "brief", "create_time", "outlink", "module_id", "indexpic": {"host", "dir", "filepath",
 * "filename"}} (other keys, such as "id", are not read; a missing one reads as ""); the picture's
 * address is the four parts joined.
 */
public class NewsJsonUtil {

    /**
     * The items of the list, in order; empty for text that is no such list. The cache and the
     * page's offset are the caller's: the answer is read as it is.
     */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset) {
        ArrayList<NewsBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NewsBean bean = new NewsBean();
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                JSONObject pic = obj.optJSONObject("indexpic");
                if (pic != null) {
                    bean.setIndexpic(JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
                            + JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename"));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
