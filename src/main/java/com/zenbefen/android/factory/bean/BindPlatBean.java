package com.zenbefen.android.factory.bean;

/**
 * A third-party platform bound to the user's account (its type, name there and nickname).
 */
public class BindPlatBean {

    /**
     * Each value is stored as given, with no check or conversion; a null stays null.
     */
    private String type;
    private String third_name;
    private String nick_name;
    private String platform_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }
}
