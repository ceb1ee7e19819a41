/*
 * Holds one video's data as plain fields, each read and written only through its own getter and
 * setter, with no checks or conversions. Every String field stays null until it is set, while the
 * width:height ratio starts at 4:3.
 */
package com.zenbefen.android.factory.bean;

/**
 * A video on demand: its ids in the vod module and the publishing system, texts, picture and logo
 * addresses, the address of its video (or audio), its width:height ratio and its ad.
 */
public class VodBean {

    private String id;
    private String title;
    private String brief;
    private String video;
    /**
     * Kept as text like every other field except the ratio and the ad, so callers compare its
     * string value themselves.
     */
    private String is_audio;
    private String logo;
    private String indexpic;
    private String column_id;
    private String column_name;
    private String bundle_id;
    private String module_id;
    private String content_id;
    private String content_fromid;
    /**
     * The time and the click count are strings too; a caller that needs numbers must parse them
     * and handle null or non-numeric text.
     */
    private String publish_time;
    private String click_num;
    private String site_id;
    private String keywords;
    private String content_url;
    /**
     * With these defaults an unset bean reports a 4:3 shape, for example 4 wide by 3 high. The
     * setters accept any int, so zero or a negative value passes unchanged to whatever uses the
     * ratio.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    /**
     * Held by reference: the setter stores the given instance and the getter returns that same
     * object, so changes made through either are shared.
     */
    private AdBaseBean ad_basebean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public AdBaseBean getAd_basebean() {
        return ad_basebean;
    }

    public void setAd_basebean(AdBaseBean ad_basebean) {
        this.ad_basebean = ad_basebean;
    }
}
