/*
 * Comment holder filled only through its setters. The getters at the end expose just content,
 * userName, pubTime, avatar and nickName, so every other field, the ori_ ones included, is
 * write-only within this class. Every value stays the text it was given.
 */
package com.zenbefen.android.factory.bean;

/**
 * One comment, with the commenter, and the original content it answers (the ori_ fields).
 */
public class CommentBean {

    /**
     * All fields start null; no setter checks, trims or converts its argument.
     */
    private String id;
    private String fid;
    private String title;
    private String content;
    private String contentID;
    private String userID;
    private String userName;
    private String memberId;
    private String author;
    /**
     * Kept as the text given, not parsed as a time; the same holds for ori_release_time.
     */
    private String pubTime;
    private String avatar;
    private String nickName;
    /**
     * useful and replyNum are held as text, so any arithmetic on them needs parsing first.
     */
    private String useful;
    private String replyNum;
    private String state;
    private String address;
    /**
     * app_uniqueid, mod_uniqueid and tablename are stored as given; nothing here combines them.
     */
    private String app_uniqueid;
    private String mod_uniqueid;
    private String cmid;
    /**
     * Set independently of title and content; no method copies values between the two groups.
     */
    private String ori_content;
    private String ori_title;
    private String ori_username;
    private String ori_useful;
    private String tablename;
    private String ori_release_time;

    public void setId(String id) {
        this.id = id;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public void setOri_title(String ori_title) {
        this.ori_title = ori_title;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public void setOri_useful(String ori_useful) {
        this.ori_useful = ori_useful;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public void setOri_release_time(String ori_release_time) {
        this.ori_release_time = ori_release_time;
    }

    /**
     * Returns content as set, or null if setContent was never called.
     */
    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * nickName and userName are separate fields; neither falls back to the other here.
     */
    public String getNickName() {
        return nickName;
    }
}
