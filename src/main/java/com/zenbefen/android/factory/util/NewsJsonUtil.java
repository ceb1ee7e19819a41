package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotoBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads news lists and details. A list is a JSON array of
 * {"title", "brief", "create_time", "outlink", "module_id", "indexpic": {"host", "dir", "filepath",
 * "filename"}} (other keys, such as "id", are not read; a missing one reads as ""); the picture's
 * address is the four parts joined. A detail is an array of one item, a news item or a photo set:
 * {"id", "title", "brief", "source", "publish_time", "content", "comm_num", "content_url",
 * "column_id", "bundle_id", "module_id", "indexpic"}, a photo set with "pics", each picture's parts
 * and its "brief".
 */
public class NewsJsonUtil {

    /**
     * The items of the list, in order; empty for text that is no such list. The cache and the
     * page's offset are the caller's: the answer is read as it is.
     */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset) {
        ArrayList<NewsBean> list = new ArrayList<>();
        try {
            // Text that is no JSON array gives the empty list. An item that is no object stops the
            // reading, and the items before it are kept.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NewsBean bean = new NewsBean();
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                // optJSONObject gives null for a missing or non-object "indexpic", and then the
                // bean's picture is left unset.
                JSONObject pic = obj.optJSONObject("indexpic");
                if (pic != null) {
                    bean.setIndexpic(JsonUtil.getImageUrl(pic));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // The fault is only logged, so the caller gets a shorter or empty list and no error.
            e.printStackTrace();
        }
        return list;
    }

    /** The item of a detail answer, or null for text that is no such answer or an empty one. */
    public static NewsDetailBean getNewsDetailBean(String json) {
        try {
            // Only the first item is read. An empty array throws here, and the result is null.
            JSONObject obj = new JSONArray(json).getJSONObject(0);
            NewsDetailBean bean = new NewsDetailBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
            bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setComm_num(JsonUtil.parseJsonBykey(obj, "comm_num"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
            bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
            bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
            bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
            // A missing or non-object "indexpic" reaches getImageUrl as null. Any exception thrown
            // while reading makes the whole detail null.
            bean.setIndexpic(JsonUtil.getImageUrl(obj.optJSONObject("indexpic")));
            return bean;
        } catch (Exception e) {
            // Every fault gives null, and nothing is logged.
            return null;
        }
    }

    /** The pictures of a photo set's detail answer, in order; empty for any other text. */
    public static ArrayList<PhotoBean> getPhotoList(String json) {
        ArrayList<PhotoBean> list = new ArrayList<>();
        try {
            // Only the first item's "pics" is read. A plain news item without "pics" throws here
            // and gives the empty list.
            JSONArray pics = new JSONArray(json).getJSONObject(0).getJSONArray("pics");
            for (int i = 0; i < pics.length(); i++) {
                PhotoBean bean = new PhotoBean();
                // A picture that is no object stops the loop, and the pictures before it are kept.
                bean.setUrl(JsonUtil.getImageUrl(pics.getJSONObject(i)));
                bean.setBrief(JsonUtil.parseJsonBykey(pics.getJSONObject(i), "brief"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
