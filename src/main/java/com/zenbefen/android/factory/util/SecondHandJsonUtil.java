/*
 * Turns a JSON array of second-hand posts into SecondHandBean objects, builds rounded background
 * drawables, and picks a display name for a poster. getSubmitList walks the array and first copies
 * plain string fields by key. It then assembles the index picture, avatar, picture lists, video
 * data and share map for each item. Each of these parts sits in its own try block, so a bad
 * section leaves the other fields of that bean filled. getUNameText falls back from nickname to
 * name, then to a masked phone number, then to a label for the client type.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SecondHandBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandJsonUtil {

    /**
     * The same radius goes into all eight values, an x and y radius for each of the four corners,
     * so every corner is rounded alike.
     */
    public static GradientDrawable getGradientDrawable(int color, int corner) {
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(color);
        normal_drawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        return normal_drawable;
    }

    /**
     * Adds a stroke of the given width and color around the filled, rounded shape.
     */
    public static GradientDrawable getGradientDrawable(int color, int strokeColor, int corner, int width) {
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(color);
        normal_drawable.setStroke(width, strokeColor);
        normal_drawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        return normal_drawable;
    }

    /**
     * If the whole string is not a JSON array, or an element is not an object, the loop stops and
     * the beans parsed so far are returned; the result is never null.
     */
    public static ArrayList<SecondHandBean> getSubmitList(String data) {
        ArrayList<SecondHandBean> list = new ArrayList<>();
        SecondHandBean bean;
        try {
            JSONArray array = new JSONArray(data);
            int k = array.length();
            for (int i = 0; i < k; i++) {
                bean = new SecondHandBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
                bean.setUserName(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setUser_id(JsonUtil.parseJsonBykey(obj, "user_id"));
                bean.setNickName(JsonUtil.parseJsonBykey(obj, "nick_name"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setText(JsonUtil.parseJsonBykey(obj, "text"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setOpinion(JsonUtil.parseJsonBykey(obj, "opinion"));
                bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
                bean.setDname(JsonUtil.parseJsonBykey(obj, "dname"));
                bean.setClient(JsonUtil.parseJsonBykey(obj, "client"));
                bean.setComm_num(JsonUtil.parseJsonBykey(obj, "comm_num"));
                bean.setSupport_num(JsonUtil.parseJsonBykey(obj, "support_num"));
                bean.setIs_support(JsonUtil.parseJsonBykey(obj, "is_support"));
                bean.setAddr(JsonUtil.parseJsonBykey(obj, "addr"));
                bean.setAudit(JsonUtil.parseJsonBykey(obj, "audit"));
                bean.setPrice(JsonUtil.parseJsonBykey(obj, "price"));
                bean.setPraise(JsonUtil.parseJsonBykey(obj, "is_praise"));
                bean.setCollect(JsonUtil.parseJsonBykey(obj, "is_collect"));
                bean.setIfAnonymous(JsonUtil.parseJsonBykey(obj, "ifAnonymous"));
                bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));

                try {
                    // The image URL is host, dir, file_path and file_name joined with no
                    // separator, so each part must carry its own slashes.
                    JSONObject app_pic = obj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        bean.setIndexPic((JsonUtil.parseJsonBykey(app_pic, "host")) + (JsonUtil.parseJsonBykey(app_pic, "dir")) + (JsonUtil.parseJsonBykey(app_pic, "file_path")) + JsonUtil.parseJsonBykey(app_pic, "file_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //头像
                try{
                    // The avatar value is read as a string and parsed again as an object; any
                    // failure leaves the avatar null. Its keys are filepath and filename, unlike
                    // the file_path and file_name used for pictures.
                    JSONObject img_obj = new JSONObject(JsonUtil.parseJsonBykey(obj, "avatar"));
                    ImageData imageData = new ImageData();
                    imageData.url = (JsonUtil.parseJsonBykey(img_obj,"host")) +
                            JsonUtil.parseJsonBykey(img_obj,"dir")+
                            JsonUtil.parseJsonBykey(img_obj,"filepath") +
                            JsonUtil.parseJsonBykey(img_obj,"filename");
                    // A missing or non-numeric size becomes 0.
                    imageData.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img_obj,"imgheight"),0);
                    imageData.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img_obj,"imgwidth"),0);
                    bean.setAvatarUrl(imageData);
                }catch (Exception e){
                    bean.setAvatarUrl(null);
                }

                ArrayList<String> picList;
                try {
                    // Each picture appears twice: as an ImageData with its size, which is added
                    // even when its URL is empty, and as a URL string, which is added only when
                    // not empty.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pic"))) {
                        JSONArray picArr = obj.getJSONArray("pic");
                        picList = new ArrayList<String>();
                        ArrayList<ImageData> picImageDataLists = new ArrayList<ImageData>();
                        for (int j = 0; j < picArr.length(); j++) {
                            JSONObject picObj = picArr.getJSONObject(j);
                            ImageData imageData = new ImageData();
                            imageData.setUrl((JsonUtil.parseJsonBykey(picObj, "host")) + (JsonUtil.parseJsonBykey(picObj, "dir")) + (JsonUtil.parseJsonBykey(picObj, "file_path")) + JsonUtil.parseJsonBykey(picObj, "file_name"));
                            try {
                                // A size missing from the object keeps the ImageData default; a
                                // size that can't be converted is set to 0.
                                if (picObj.has("imgheight")) {
                                    imageData.setHeight(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight")));
                                }
                            } catch (Exception e) {
                                imageData.setHeight(0);
                            }
                            try {
                                if (picObj.has("imgwidth")) {
                                    imageData.setWidth(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth")));
                                }
                            } catch (Exception e) {
                                imageData.setWidth(0);
                            }
                            picImageDataLists.add(imageData);

                            String url = (JsonUtil.parseJsonBykey(picObj, "host")) + (JsonUtil.parseJsonBykey(picObj, "dir")) + (JsonUtil.parseJsonBykey(picObj, "file_path")) + JsonUtil.parseJsonBykey(picObj, "file_name");
                            if(!TextUtils.isEmpty(url)){
                                picList.add(url);
                            }
                        }
                        bean.setPicImageDataLists(picImageDataLists);
                        bean.setPicList(picList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // pics uses the keys filepath and filename, while pic uses file_path and
                    // file_name; the picList variable is reused with a new list here.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                        JSONArray picArr = obj.getJSONArray("pics");
                        picList = new ArrayList<String>();
                        for (int j = 0; j < picArr.length(); j++) {
                            JSONObject picObj = picArr.getJSONObject(j);
                            String url = (JsonUtil.parseJsonBykey(picObj, "host")) +
                                    (JsonUtil.parseJsonBykey(picObj, "dir")) +
                                    (JsonUtil.parseJsonBykey(picObj, "filepath")) +
                                    JsonUtil.parseJsonBykey(picObj, "filename");
                            if(!TextUtils.isEmpty(url)){
                                picList.add(url);
                            }
                        }
                        bean.setPicsList(picList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only the first entry of video_url is used; a missing array skips the video
                    // fields, the ratio included.
                    JSONArray videoArr = obj.getJSONArray("video_url");
                    JSONObject videoObj = videoArr.getJSONObject(0);
                    if (videoObj != null) {
                        bean.setVideoSource(JsonUtil.parseJsonBykey(videoObj, "m3u8"));
                        bean.setIs_audio(JsonUtil.parseJsonBykey(videoObj, "is_audio"));

                        try {
                            String aspect = JsonUtil.parseJsonBykey(videoObj, "aspect");
                            // The aspect string is split on a colon: "16:9" gives 16 and 9, a zero
                            // or negative side falls back to 4 or 3 on its own, e.g. "0:9" gives 4
                            // and 9, and a missing or malformed aspect gives 4:3.
                            String[] ratio = aspect.split(":");
                            if (Integer.parseInt(ratio[0]) <= 0){
                                bean.setRatioWidth("4");
                            }else {
                                bean.setRatioWidth(ratio[0]);
                            }
                            if (Integer.parseInt(ratio[1]) <= 0){
                                bean.setRatioHeight("3");
                            }else {
                                bean.setRatioHeight(ratio[1]);
                            }
                        }catch (Exception e){
                            bean.setRatioWidth("4");
                            bean.setRatioHeight("3");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bean.setVideolog(JsonUtil.parseJsonBykey(obj, "videolog"));

                try {
                    // The photolog flag is set to "1" only when pics holds at least one entry;
                    // otherwise it is left unset.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                        JSONArray picArr = obj.getJSONArray("pics");
                        if (picArr != null && picArr.length() > 0) {
                            bean.setPhotolog("1");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bean.setShareMap(JsonUtil.getShareMap(obj));

                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Names equal to the client labels "Android客户端" or "ios客户端" are skipped, since they name the
     * client and not the person.
     */
    public static String getUNameText(String nickName, String name, String tel, String client) {
        if (Util.isEmpty(nickName)) {
            if (!Util.isEmpty(name) && !"Android客户端".equals(name) && !"ios客户端".equals(name)) {
                nickName = name;
            } else if (!Util.isEmpty(tel)) {
                try {
                    // The phone number keeps its first three and last four digits, e.g.
                    // "13812345678" becomes "138****5678"; a number shorter than four characters
                    // throws and yields an empty name.
                    nickName = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    nickName = "";
                }
            } else {
                // With no name and no phone number, the client type chooses a generic label, and
                // any other client gets "其他用户".
                if ("Android客户端".equals(client)) {
                    nickName = "Android 用户";
                } else if ("ios客户端".equals(client)) {
                    nickName = "iOS 用户";
                } else {
                    nickName = "其他用户";
                }
            }
        }
        return nickName;
    }

}
