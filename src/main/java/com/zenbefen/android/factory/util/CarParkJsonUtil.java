/*
 * Turns JSON text from the parking service into bean lists: `getTagBeanList` builds title tags
 * from an array of objects, and `getCarParkList` builds car park records from an array of objects.
 * Both read each field through `parseJsonBykey`, so a missing or unreadable field becomes an empty
 * string rather than an error. Parsing stops at the first failure that reaches a method's outer
 * catch. Whatever was added to the list by then is still returned, so callers get a list in every
 * case that catch handles.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.bean.CarParkTitleTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车   解析json工具
 */

public class CarParkJsonUtil {
    /**
     * 从jsonobject中解析字段
     *
     * @param obj
     * @param key
     * @return
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        // Stays empty when the object is null, the key is absent or `getString` throws, so callers
        // never see `JSONException` from this method.
        String tempStr = "";
        if (obj != null && obj.has(key)) {
            try {
                tempStr = obj.getString(key);
            } catch (JSONException e) {
            }
        }
        return tempStr;
    }

    /**
     * Any exception ends the loop and returns the tags built so far; text that is not a JSON array
     * yields an empty list.
     */
    public static ArrayList<CarParkTitleTagBean> getTagBeanList(String jsonData) {
        ArrayList<CarParkTitleTagBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonData);
            for (int i = 0; i < jsonArr.length(); i++) {
                CarParkTitleTagBean carParkTitleTagBean = new CarParkTitleTagBean();
                // Each element must be a JSON object; a non-object element throws and is caught
                // below, dropping it and every later element.
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                carParkTitleTagBean.setId(parseJsonBykey(jsonObject, "id"));
                carParkTitleTagBean.setName(parseJsonBykey(jsonObject, "name"));
                list.add(carParkTitleTagBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only `JSONException` is caught at this level, so an element that is not an object ends
     * parsing with the records already added.
     */
    public static ArrayList<CarParkBean> getCarParkList(String jsonData) {
        ArrayList<CarParkBean> list = new ArrayList<CarParkBean>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject obj = null;
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                CarParkBean carParkBean = new CarParkBean();

                // One object is read per element, and the same `obj` variable is reused for every
                // element.
                obj = jsonArray.getJSONObject(i);
                carParkBean.setDataId(parseJsonBykey(obj, "id"));
                carParkBean.setCurrentNum(parseJsonBykey(obj, "currentnum"));
                carParkBean.setStationId(parseJsonBykey(obj, "station_id"));
                carParkBean.setAddress(parseJsonBykey(obj, "address"));
                carParkBean.setStationX(parseJsonBykey(obj, "stationx"));
                carParkBean.setStationY(parseJsonBykey(obj, "stationy"));
                // The same two Baidu coordinate keys are read again below into the latitude and
                // longitude setters, so both pairs of properties hold identical text.
                carParkBean.setBaidu_latitude(parseJsonBykey(obj,
                        "baidu_latitude"));
                carParkBean.setBaidu_longitude(parseJsonBykey(obj,
                        "baidu_longitude"));
                carParkBean.setParkNum(parseJsonBykey(obj, "park_num"));
                carParkBean.setDistance(parseJsonBykey(obj, "distance"));
                carParkBean.setStation(parseJsonBykey(obj, "station"));
                carParkBean.setStationNum(parseJsonBykey(obj, "station_num"));
                carParkBean.setStationName(parseJsonBykey(obj, "station_name"));
                carParkBean.setRegionName(parseJsonBykey(obj, "region_name"));
                carParkBean.setDistrictId(parseJsonBykey(obj, "district_id"));
                carParkBean.setCarparkName(parseJsonBykey(obj, "carpark_num"));
                carParkBean.setDistrictName(parseJsonBykey(obj, "district_name"));
                carParkBean.setContent(parseJsonBykey(obj, "content"));
                carParkBean.setName(parseJsonBykey(obj, "name"));
                carParkBean.setCreate_time(parseJsonBykey(obj, "create_time"));
                carParkBean.setUpdate_time(parseJsonBykey(obj, "update_time"));
                carParkBean.setTitle(parseJsonBykey(obj, "title"));
                carParkBean.setLatitude(parseJsonBykey(obj, "baidu_latitude"));
                carParkBean.setLongitude(parseJsonBykey(obj, "baidu_longitude"));
                carParkBean.setCompany_id(parseJsonBykey(obj, "company_id"));
                carParkBean.setDescription(parseJsonBykey(obj, "description"));
                carParkBean.setImage_currentNum(parseJsonBykey(obj,
                        "image_currentNum"));
                carParkBean.setImage_parkNum(parseJsonBykey(obj, "image_parkNum"));
                carParkBean.setPrice_text(parseJsonBykey(obj, "price_text"));
                carParkBean.setReal_pic(parseJsonBykey(obj, "real_pic"));
                carParkBean.setType_id(parseJsonBykey(obj, "type_id"));
                carParkBean.setBusiness_time(parseJsonBykey(obj, "business_time"));
                carParkBean.setMain_device(parseJsonBykey(obj, "main_device"));
                carParkBean.setTel(parseJsonBykey(obj, "tel"));
                carParkBean.setCarpark_num(parseJsonBykey(obj, "carpark_num"));
                carParkBean.setGPS_x(parseJsonBykey(obj, "GPS_x"));
                carParkBean.setGPS_y(parseJsonBykey(obj, "GPS_y"));
                carParkBean.setDistance_format(parseJsonBykey(obj,
                        "distance_format"));
                carParkBean.setDistrictName(parseJsonBykey(obj, "district_name"));
                carParkBean.setCarparkName(parseJsonBykey(obj, "carpark_name"));
                carParkBean.setIs_business(parseJsonBykey(obj, "is_business"));
                // Each nested block has its own catch, so a missing or malformed `station_icon`,
                // `server_time` or `fees` value leaves only those properties unset while the rest
                // of the record is still added.
                try {
                    JSONObject app_pic = obj.getJSONObject("station_icon");
                    if (app_pic != null) {
                        // The icon address is the four parts joined with no separator, and a
                        // missing part contributes "". For example, host "h/", dir "d/", filepath
                        // "p/" and filename "f.png" give "h/d/p/f.png".
                        carParkBean.setStation_icon(parseJsonBykey(app_pic, "host") + parseJsonBykey(app_pic, "dir")
                                + parseJsonBykey(app_pic, "filepath") + parseJsonBykey(app_pic, "filename"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray serverTime = obj.getJSONArray("server_time");
                    if (serverTime != null) {
                        // Only the first time slot is read; an empty array throws here, and start
                        // and end times stay unset.
                        JSONObject object = serverTime.getJSONObject(0);
                        carParkBean.setStart_time(parseJsonBykey(object, "start_time"));
                        carParkBean.setEnd_time(parseJsonBykey(object, "end_time"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                carParkBean.setEmpty_space(parseJsonBykey(obj, "empty_space"));
                carParkBean.setParking_space(parseJsonBykey(obj, "parking_space"));

                try {
                    JSONArray feesArr = obj.getJSONArray("fees");
                    if (feesArr != null) {
                        // Only the first fee entry supplies the charge unit and its name.
                        JSONObject object = feesArr.getJSONObject(0);
                        carParkBean.setCharge_unit(parseJsonBykey(object, "charge_unit"));
                        carParkBean.setCharge_unit_name(parseJsonBykey(object, "charge_unit_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                list.add(carParkBean);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list;
    }

}
