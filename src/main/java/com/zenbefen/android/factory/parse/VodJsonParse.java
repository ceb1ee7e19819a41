/*
 * Builds one VodBean per array entry. String fields are copied through JsonUtil.parseJsonBykey,
 * and the two picture objects become urls through JsonUtil.getImageUrl. The aspect string is split
 * into a width and height ratio, and any ad object is handed to ADJsonUtil.getAdBean.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.json.ADJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the vod module's answers: a JSON array of videos. One that cannot be read gives the
 * videos read so far.
 */
public class VodJsonParse {

    /**
     * Videos: ids, texts, indexpic and logo as {host, dir, filepath, filename}, the video's m3u8
     * address, aspect as "width:height" (4:3 when absent) and an optional ad block.
     */
    public static ArrayList<VodBean> getVodDetailList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object throws here and stops reading, dropping that
                // entry and every one after it.
                JSONObject obj = array.getJSONObject(i);
                VodBean bean = new VodBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                // The playable address is taken from the m3u8 key and stored as the bean's video.
                bean.setVideo(JsonUtil.parseJsonBykey(obj, "m3u8"));
                bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
                bean.setIndexpic(JsonUtil.getImageUrl(obj.optJSONObject("indexpic")));
                bean.setLogo(JsonUtil.getImageUrl(obj.optJSONObject("logo")));
                bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
                bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
                bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
                bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
                bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
                bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
                bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
                bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
                // Example: "16:9" splits into ["16", "9"] and sets a 16 by 9 ratio; "16:9:1", "16"
                // or "16:0" fail the check below and leave the ratio as the bean had it.
                String[] aspect = JsonUtil.parseJsonBykey(obj, "aspect").split(":");
                // Both parts must convert to positive numbers before either is stored, so a
                // half-valid aspect never changes only one side.
                if (aspect.length == 2 && ConvertUtils.toInt(aspect[0]) > 0 && ConvertUtils.toInt(aspect[1]) > 0) {
                    bean.setRatioWidth(ConvertUtils.toInt(aspect[0]));
                    bean.setRatioHeight(ConvertUtils.toInt(aspect[1]));
                }
                // Checked with optJSONObject first, so a missing or non-object ad is skipped
                // instead of throwing from getJSONObject and ending the whole list.
                if (obj.optJSONObject("ad") != null) {
                    bean.setAd_basebean(ADJsonUtil.getAdBean(obj.getJSONObject("ad")));
                }
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
