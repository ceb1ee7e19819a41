/*
 * Holds the ad's id, title, brief, outlink and two tracker strings, all text and null until set.
 * The stored fastjson text is built from the getters, so each field is written under its getter's
 * name: getAd_title gives the key ad_title. Renaming a getter changes that key, and text saved
 * before the rename no longer fills the field.
 */
package com.zenbefen.android.factory.bean;

/**
 * The app's own start-screen advertisement. JsonUtil stores it as fastjson text, which is
 * written from the getters.
 */
public class CustomAdBean {

    private String ad_id;
    private String ad_title;
    private String ad_brief;
    private String imptracker;
    /**
     * imptracker and clktracker are kept exactly as given; nothing in this class sends, checks or
     * expands them.
     */
    private String clktracker;
    private String ad_outlink;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_brief() {
        return ad_brief;
    }

    public void setAd_brief(String ad_brief) {
        this.ad_brief = ad_brief;
    }

    public String getImptracker() {
        return imptracker;
    }

    public void setImptracker(String imptracker) {
        this.imptracker = imptracker;
    }

    public String getClktracker() {
        return clktracker;
    }

    public void setClktracker(String clktracker) {
        this.clktracker = clktracker;
    }

    public String getAd_outlink() {
        return ad_outlink;
    }

    public void setAd_outlink(String ad_outlink) {
        this.ad_outlink = ad_outlink;
    }
}
