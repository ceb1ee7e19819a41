package com.zenbefen.android.factory.bean;

/**
 * One picture of a photo set: its address and its text.
 */
public class PhotoBean {

    /**
     * Both values stay null until set, so a viewer must check url before loading it.
     */
    private String url;
    private String brief;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
