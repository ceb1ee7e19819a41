package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One message of a spot's live chat: its id, its writer's name and avatar, its time (unix
 * seconds) and its text.
 */
public class Spot4LiveMessageBean implements Serializable {

    /**
     * As a Serializable, every field must be serializable too. All are String now, and any new
     * field has to be serializable as well.
     */
    private String id;
    private String userName;
    private String avatar;
    /**
     * createTime is unix seconds as text. Multiply by 1000 for millis; for example, "1600000000"
     * gives 1600000000000.
     */
    private String createTime;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
