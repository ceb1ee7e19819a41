/*
 * Builds the tag for a location-based news column and works out the display name for that column.
 * loadLocateTab reads the configured local-city setting and seeds a TagBean with a placeholder id
 * and the current district name. It then asks the locate_column API for the real id and name, and
 * hands the tag to IDoNextListener on both success and error. getLocalColumnName picks a province,
 * city or district name from shared Variable fields by a configured level, strips a trailing 省 or
 * 市, and writes the results back to those shared fields.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询区县的ID  传回来 用于跳转
 */

public class NewsLocationTabUtil {

    /**
     * The listener gets null when no local column is configured; otherwise it is called from the
     * request callbacks with the tag.
     */
    public static void loadLocateTab(final Context mContext, Map<String, String> module_data, Map<String, String> api_data, final IDoNextListener mIDoNextListener) {
        final String columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/columnLocalCity", "");
        if (TextUtils.isEmpty(columnLocalCity)) {
            if (mIDoNextListener != null) {
                mIDoNextListener.doNext(null);
            }
        } else {
            String[] columnInfo = columnLocalCity.split("\\|");
            String defaultcity = "";
            String defaultSign = "";
            // With fewer than two parts, the index error is swallowed and the default name stays
            // empty.
            try {
                ConvertUtils.toInt(columnInfo[0], 1);
                if (TextUtils.isEmpty(defaultcity)) {
                    defaultcity = columnInfo[1];
                }
            } catch (Exception e) {
            }
            // A district name already set by location wins over the configured default, and the
            // default is only written when none is set.
            if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
                Variable.LOCATION_DISTRICT_NAME = defaultcity;
            }

            final TagBean localTag = new TagBean();
            // The id "-1" remains when the lookup fails or returns data that can't be parsed.
            localTag.setId("-1");
            localTag.setName(Variable.LOCATION_DISTRICT_NAME);
            localTag.setHaveSecondColumn("1");
            localTag.setIs_dy("1");

                try {
                    if (columnInfo.length > 2) {
                        defaultSign = columnInfo[2];
                    }
                    localTag.setLinkUrl("mxuinner://" + defaultSign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // The name is appended URL-encoded.
            String url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name=" + Uri.encode(Variable.LOCATION_DISTRICT_NAME);

            DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {

                    // Only the first element of the returned array is read; a JSON error keeps the
                    // placeholder id and name but still passes the tag on.
                    if (!TextUtils.isEmpty(response) && ValidateHelper.isHogeValidData(mContext, response)) {
                        try {
                            JSONArray array = new JSONArray(response);
                            JSONObject cityobj = array.getJSONObject(0);
                            localTag.setId(JsonUtil.parseJsonBykey(cityobj, "id"));
                            localTag.setName(JsonUtil.parseJsonBykey(cityobj, "name"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if (mIDoNextListener != null) {
                        mIDoNextListener.doNext(localTag);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // On a request error the placeholder tag is still handed over, so the caller
                    // can go on.
                    if (mIDoNextListener != null) {
                        mIDoNextListener.doNext(localTag);
                    }
                }
            });
        }
    }

    /**
     * 定位栏目的名字
     */
    public static String getLocalColumnName() {
        String showLocalName = "";
        if (!TextUtils.isEmpty(Variable.LOCAL_COLUMN_NAME)) {
            showLocalName = Variable.LOCAL_COLUMN_NAME;
            // A name set earlier is trimmed by one trailing 省 or 市, e.g. "杭州市" becomes "杭州", and
            // the trimmed form is stored in MIX8_CITY_NAME.
            if (showLocalName.endsWith("省") || showLocalName.endsWith("市")) {
                showLocalName = showLocalName.substring(0, showLocalName.length() - 1);
            }
            Variable.MIX8_CITY_NAME = showLocalName;
        } else {
            // Level 0 reads the province field, 1 the city field and 2 the district field; any
            // other value leaves the name empty. A missing or non-numeric setting counts as 1.
            int level = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/columnLocationLevel", "1"), 1);
            switch (level) {
                case 0:
                    // Falling back to CITY_NAME does not record LOCAL_COLUMN_NAME, so later calls
                    // evaluate the level again.
                    if (TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                        showLocalName = Variable.CITY_NAME;
                    } else {
                        showLocalName = Variable.LOCATION_PROVINCE_NAME;
                        Variable.LOCAL_COLUMN_NAME = showLocalName;
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(Variable.LOCATION_CITY_NAME)) {
                        // CITY_NAME is copied into the city field so later calls see it set, but
                        // only a located city is recorded as LOCAL_COLUMN_NAME.
                        Variable.LOCATION_CITY_NAME = Variable.CITY_NAME;
                    } else {
                        Variable.LOCAL_COLUMN_NAME = Variable.LOCATION_CITY_NAME;
                    }
                    showLocalName = Variable.LOCATION_CITY_NAME;

                    break;
                case 2:
                    if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
                        showLocalName = Variable.CITY_NAME;
                    } else {
                        showLocalName = Variable.LOCATION_DISTRICT_NAME;
                        Variable.LOCAL_COLUMN_NAME = Variable.LOCATION_DISTRICT_NAME;
                    }
                    break;
            }
            if (showLocalName.endsWith("省") || showLocalName.endsWith("市")) {
                showLocalName = showLocalName.substring(0, showLocalName.length() - 1);
            }
            // MIX8_CITY_NAME keeps its previous value when no name resolves.
            if (!TextUtils.isEmpty(showLocalName)){
                Variable.MIX8_CITY_NAME = showLocalName;
            }
        }
        return showLocalName;
    }

    /**
     * 获取区县的ID
     */
    public interface IDoNextListener {
        /**
         * Receives null when no local column is configured, otherwise the location tag.
         */
        void doNext(TagBean tagBean);
    }

}
