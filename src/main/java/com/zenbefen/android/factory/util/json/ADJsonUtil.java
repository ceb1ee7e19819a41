package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.AdBaseBean;

import org.json.JSONObject;

/**
 * Reads the "ad" block of an answer. No part of the app reads an ad's fields, so the bean carries
 * none.
 */
public class ADJsonUtil {

    /**
     * The argument is not read. Every call, even with null, returns a new empty bean.
     */
    public static AdBaseBean getAdBean(JSONObject ad) {
        return new AdBaseBean();
    }
}
