package com.zenbefen.android.factory.bean;

/**
 * The Youdao advertisement settings of the ad answer's ad_out block, read by fastjson.
 */
public class YoudaoAdBean {
}
