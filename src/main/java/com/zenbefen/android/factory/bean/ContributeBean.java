/*
 * Carries one report's fields, each set through its setter and read back through the matching
 * getter; every field is null until set. Counts and times such as comm_num and update_time stay as
 * text, so readers must parse them. The avatar is a nested ImageData and the extra pictures a list
 * of addresses, and neither is created here.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * One citizen report as ContributeJsonUtil reads it from the server; update_time is in seconds
 * and name is the report's topic.
 */
public class ContributeBean {

    private String id;
    /**
     * Avatar with its size as an ImageData; nothing here creates it, so callers must check for
     * null before reaching its address through getUrl().
     */
    private ImageData avatarUrl;
    private String nickName;
    private String userName;
    private String tel;
    private String client;
    /**
     * Kept as text in seconds, so it must be multiplied by 1000 before use as Java millis: "60"
     * becomes 60000 ms, one minute after the epoch.
     */
    private String update_time;
    private String audit;
    private String title;
    private String text;
    private String name;
    private String videolog;
    /**
     * indexPic is a single picture address, stored apart from the list in picsList; setting one
     * never changes the other.
     */
    private String indexPic;
    /**
     * getPicsList returns this same list, not a copy, so adding to or clearing the result changes
     * the bean itself.
     */
    private ArrayList<String> picsList;
    /**
     * Comment count as text; Integer.parseInt throws on null or on text such as "12a", so a reader
     * needs a fallback.
     */
    private String comm_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideolog() {
        return videolog;
    }

    public void setVideolog(String videolog) {
        this.videolog = videolog;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public ArrayList<String> getPicsList() {
        return picsList;
    }

    public void setPicsList(ArrayList<String> picsList) {
        this.picsList = picsList;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }
}
