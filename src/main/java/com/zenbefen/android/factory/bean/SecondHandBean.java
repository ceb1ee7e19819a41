/*
 * Collects a second-hand item's fields as text, set one at a time through setters and read through
 * getters where these exist; every field is null until set. Counts, prices, ratios and flags stay
 * strings, so any arithmetic or comparison needs parsing by the caller. Pictures come in three
 * separate lists and the avatar as an ImageData. None of these is derived from another, so each
 * has to be filled on its own.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * One second-hand item as SecondHandJsonUtil reads it from the server.
 */
public class SecondHandBean {

    private String id;
    /**
     * content_url, user_id, name, brief, opinion, duration, dname, is_support, addr, audit,
     * ifAnonymous, photolog and shareMap have setters only, so no code outside this class can read
     * them back.
     */
    private String content_url;
    private String userName;
    private String user_id;
    private String nickName;
    private String create_time;
    /**
     * create_time and update_time are separate strings; nothing here keeps them in order or fills
     * one from the other.
     */
    private String update_time;
    private String name;
    private String text;
    private String title;
    private String brief;
    private String opinion;
    private String duration;
    private String dname;
    private String client;
    /**
     * comm_num and support_num are counts as text; Integer.parseInt on either throws on null or on
     * text such as "3k", so a reader needs a fallback value.
     */
    private String comm_num;
    private String support_num;
    private String is_support;
    private String addr;
    private String audit;
    /**
     * price is text, so "9.90" keeps its two decimals; new BigDecimal(price) keeps them exactly,
     * while Double.parseDouble may not.
     */
    private String price;
    private String praise;
    private String collect;
    private String ifAnonymous;
    private String column_id;
    private String module_id;
    private String tel;
    private String indexPic;
    private String videoSource;
    /**
     * is_audio is text, not a boolean, so any test on it is a string comparison, and a null value
     * must be allowed for.
     */
    private String is_audio;
    /**
     * ratioWidth and ratioHeight are both text; a caller that scales by them must parse both and
     * guard against a zero or null width before dividing.
     */
    private String ratioWidth;
    private String ratioHeight;
    private String videolog;
    private String photolog;
    /**
     * avatarUrl is an ImageData object, unlike the plain address in indexPic, so its size travels
     * with it.
     */
    private ImageData avatarUrl;
    /**
     * picImageDataLists keeps pictures with their sizes, while picList and picsList hold only
     * addresses; the three are separate lists, and setting one leaves the others unchanged.
     */
    private ArrayList<ImageData> picImageDataLists;
    private ArrayList<String> picList;
    private ArrayList<String> picsList;
    /**
     * The map is kept as passed, not copied, so later changes the caller makes to it show through
     * here.
     */
    private Map<String, String> shareMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public void setIs_support(String is_support) {
        this.is_support = is_support;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setIfAnonymous(String ifAnonymous) {
        this.ifAnonymous = ifAnonymous;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTel() {
        return tel;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getVideolog() {
        return videolog;
    }

    public void setVideolog(String videolog) {
        this.videolog = videolog;
    }

    public void setPhotolog(String photolog) {
        this.photolog = photolog;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns the stored list itself; changes made through the result change this bean.
     */
    public ArrayList<ImageData> getPicImageDataLists() {
        return picImageDataLists;
    }

    public void setPicImageDataLists(ArrayList<ImageData> picImageDataLists) {
        this.picImageDataLists = picImageDataLists;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public ArrayList<String> getPicsList() {
        return picsList;
    }

    public void setPicsList(ArrayList<String> picsList) {
        this.picsList = picsList;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
