/*
 * Turns JSON array text into bean lists for the shake screens. getShakeList maps each object to a
 * ShakeBean, with an optional nested list of channels. getShakeSpecialBeanList maps each object to
 * a ShakeSpecialBean, with an optional background image. Both methods share no state and follow
 * one pattern: build the list, parse inside one try, and on any exception log it and return what
 * was added so far.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ShakeBean;
import com.zenbefen.android.factory.bean.ShakeChannelBean;
import com.zenbefen.android.factory.bean.ShakeSpecialBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shake module's answers: the channel groups of tv_interact_sort and the draw of
 * tv_interact (both lists of ShakeBean), and the channel look of get_lottery_bg. Pictures come as
 * {host, dir, filepath, filename}. An answer that cannot be read gives the items read before the
 * fault.
 */
public class YaoJsonUtil {

    /**
     * [{id, name, subList: [{id, name}]}] or [{start_flag, scores, score_type, sense_desc,
     * sense_tip, sense_icon, un_start_desc, un_start_tip, un_start_icon, link_switch,
     * link_address, win_text, win_url, exchange_url, exchange_text}].
     */
    public static ArrayList<ShakeBean> getShakeList(String json) {
        // The list is created outside the try, so a parse failure still returns a list (empty or
        // partial), never null.
        ArrayList<ShakeBean> list = new ArrayList<>();
        try {
            // Text that is not a JSON array throws here, and the catch below returns the empty
            // list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws and ends the whole loop. For example,
                // [{...}, 5, {...}] yields one bean.
                JSONObject obj = array.getJSONObject(i);
                ShakeBean bean = new ShakeBean();
                // Every object gets both the group keys and the draw keys. Keys it lacks are left
                // to whatever parseJsonBykey returns for them.
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setStart_flag(JsonUtil.parseJsonBykey(obj, "start_flag"));
                bean.setScores(JsonUtil.parseJsonBykey(obj, "scores"));
                bean.setScore_type(JsonUtil.parseJsonBykey(obj, "score_type"));
                bean.setSense_desc(JsonUtil.parseJsonBykey(obj, "sense_desc"));
                bean.setSense_tip(JsonUtil.parseJsonBykey(obj, "sense_tip"));
                // optJSONObject gives null when the key is missing or not an object, so
                // getImageUrl is handed null in that case.
                bean.setSense_icon(JsonUtil.getImageUrl(obj.optJSONObject("sense_icon")));
                bean.setUn_start_desc(JsonUtil.parseJsonBykey(obj, "un_start_desc"));
                bean.setUn_start_tip(JsonUtil.parseJsonBykey(obj, "un_start_tip"));
                bean.setUn_start_icon(JsonUtil.getImageUrl(obj.optJSONObject("un_start_icon")));
                bean.setLink_switch(JsonUtil.parseJsonBykey(obj, "link_switch"));
                bean.setLink_address(JsonUtil.parseJsonBykey(obj, "link_address"));
                bean.setWin_text(JsonUtil.parseJsonBykey(obj, "win_text"));
                bean.setWin_url(JsonUtil.parseJsonBykey(obj, "win_url"));
                bean.setExchange_url(JsonUtil.parseJsonBykey(obj, "exchange_url"));
                bean.setExchange_text(JsonUtil.parseJsonBykey(obj, "exchange_text"));
                // optJSONArray gives null when subList is absent or not an array. The bean's sub
                // list then stays unset rather than empty.
                JSONArray subArray = obj.optJSONArray("subList");
                if (subArray != null) {
                    List<ShakeChannelBean> subList = new ArrayList<>();
                    for (int j = 0; j < subArray.length(); j++) {
                        // A non-object channel throws. Because the catch sits outside the outer
                        // loop, this bean is dropped along with all later ones.
                        JSONObject subObj = subArray.getJSONObject(j);
                        ShakeChannelBean channel = new ShakeChannelBean();
                        channel.setId(JsonUtil.parseJsonBykey(subObj, "id"));
                        channel.setName(JsonUtil.parseJsonBykey(subObj, "name"));
                        subList.add(channel);
                    }
                    bean.setSubList(subList);
                }
                // A bean is added only after its channels are complete, so a half-read bean never
                // reaches the list.
                list.add(bean);
            }
        } catch (Exception e) {
            // The failure is only logged, so the caller cannot tell a partial list from a full
            // one.
            e.printStackTrace();
        }
        return list;
    }

    /** [{sort_id, bg, need_score}]. */
    public static List<ShakeSpecialBean> getShakeSpecialBeanList(String json) {
        List<ShakeSpecialBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ShakeSpecialBean bean = new ShakeSpecialBean();
                // bg is set only when "bg" is an object; otherwise the bean's background stays at
                // its default.
                JSONObject image = obj.optJSONObject("bg");
                if (image != null) {
                    ImageData bg = new ImageData();
                    bg.setUrl(JsonUtil.getImageUrl(image));
                    bean.setBg(bg);
                }
                bean.setNeed_score(JsonUtil.parseJsonBykey(obj, "need_score"));
                list.add(bean);
            }
        } catch (Exception e) {
            // As above, beans read before a faulty element are kept and the rest are lost.
            e.printStackTrace();
        }
        return list;
    }
}
