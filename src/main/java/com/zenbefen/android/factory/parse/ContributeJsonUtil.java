/*
 * All three readers follow one pattern: parse the whole string as a JSON array, build one bean per
 * object entry through JsonUtil.parseJsonBykey, and append it to a list that is returned whether
 * or not parsing finished. Picture objects go through the private getImageData. It turns a {host,
 * dir, filepath, filename} object into an ImageData holding JsonUtil's url, or gives null when the
 * object is absent. The display name is not worked out here but handed on to SecondHandJsonUtil.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.SecondHandJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the report module's answers: the grid of other modules, the topics and the reports. Each
 * answer is a JSON array; one that cannot be read gives the entries read so far.
 */
public class ContributeJsonUtil {

    /** Module entries: {id, title, module_id, outlink, indexpic}. */
    public static ArrayList<ContributeModuleBean> getModuleList(String json) {
        // Created before the try so the catch can fall through to returning it; a string that is
        // not a JSON array at all gives an empty list.
        ArrayList<ContributeModuleBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an entry that is not an object, which ends the loop and
                // leaves only the earlier entries in the list.
                JSONObject obj = array.getJSONObject(i);
                ContributeModuleBean bean = new ContributeModuleBean();
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                // When indexpic is missing or not an object, optJSONObject gives null and
                // getImageData passes that null on to the bean.
                bean.setIndexpic(getImageData(obj.optJSONObject("indexpic")));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Topics: {id, name}. */
    public static ArrayList<ContributeTagBean> getSubmitTag(String json) {
        ArrayList<ContributeTagBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ContributeTagBean bean = new ContributeTagBean();
                bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reports, in the second-hand item's shape: indexpic, each of pics and the avatar are
     * {host, dir, filepath, filename}; name is the topic.
     */
    public static ArrayList<ContributeBean> getSubmitList(String json) {
        ArrayList<ContributeBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ContributeBean bean = new ContributeBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setUserName(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setNickName(JsonUtil.parseJsonBykey(obj, "nick_name"));
                bean.setTel(JsonUtil.parseJsonBykey(obj, "tel"));
                bean.setClient(JsonUtil.parseJsonBykey(obj, "client"));
                bean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
                bean.setAudit(JsonUtil.parseJsonBykey(obj, "audit"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setText(JsonUtil.parseJsonBykey(obj, "text"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setComm_num(JsonUtil.parseJsonBykey(obj, "comm_num"));
                bean.setVideolog(JsonUtil.parseJsonBykey(obj, "videolog"));
                // A report without an avatar object stores null here, while a missing index
                // picture below is stored as an empty string instead.
                bean.setAvatarUrl(getImageData(obj.optJSONObject("avatar")));
                ImageData indexPic = getImageData(obj.optJSONObject("indexpic"));
                // Only the url string is kept, so callers test for an empty string rather than
                // null when there is no cover.
                bean.setIndexPic(indexPic == null ? "" : indexPic.url);
                ArrayList<String> pics = new ArrayList<>();
                JSONArray picArr = obj.optJSONArray("pics");
                // A missing pics array leaves the list empty; the picArr check sits in the loop
                // condition, so no separate branch is needed.
                for (int j = 0; picArr != null && j < picArr.length(); j++) {
                    ImageData pic = getImageData(picArr.optJSONObject(j));
                    // Entries of pics that are not objects give null from optJSONObject and are
                    // skipped, so the list can be shorter than the array; for example [obj, 5,
                    // obj] yields two urls.
                    if (pic != null) {
                        pics.add(pic.url);
                    }
                }
                bean.setPicsList(pics);
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The name a report is shown under, chosen as SecondHandJsonUtil.getUNameText does. */
    public static String getUNameText(String nickName, String userName, String tel, String client) {
        // Kept here so report screens need only this parser; the choice among nickname, user name,
        // phone and client is made entirely by the delegate.
        return SecondHandJsonUtil.getUNameText(nickName, userName, tel, client);
    }

    /** The picture's address from {host, dir, filepath, filename}, or null without one. */
    private static ImageData getImageData(JSONObject obj) {
        // Null stands for an absent picture all the way up to the callers above, and each of them
        // decides how to store it.
        if (obj == null) {
            return null;
        }
        ImageData imageData = new ImageData();
        imageData.url = JsonUtil.getImageUrl(obj);
        return imageData;
    }
}
