package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the spot module's answers. An answer that cannot be read gives the items read before the
 * fault.
 */
public class SpotJsonUtil {

    /**
     * The live chat's messages, in the answer's order (newest first): [{id, nick_name, user_name,
     * avatar: {host, dir, filepath, filename}, create_time, content}]; the name is the nick name,
     * else the user name.
     */
    public static ArrayList<Spot4LiveMessageBean> getSpot4DetailList(String json) {
        ArrayList<Spot4LiveMessageBean> list = new ArrayList<>();
        try {
            // Text that is no array gives the empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Spot4LiveMessageBean bean = new Spot4LiveMessageBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                String name = JsonUtil.parseJsonBykey(obj, "nick_name");
                // An empty or missing nick name falls back to the user name.
                bean.setUserName(Util.isEmpty(name) ? JsonUtil.parseJsonBykey(obj, "user_name") : name);
                JSONObject avatar = obj.optJSONObject("avatar");
                // Without an avatar object, the bean's avatar is left unset.
                if (avatar != null) {
                    bean.setAvatar(JsonUtil.getImageUrl(avatar));
                }
                bean.setCreateTime(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                list.add(bean);
            }
        } catch (Exception e) {
            // The fault is only logged, and the caller gets the items read so far.
            e.printStackTrace();
        }
        return list;
    }
}
