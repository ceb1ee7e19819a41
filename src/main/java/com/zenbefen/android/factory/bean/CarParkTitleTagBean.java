package com.zenbefen.android.factory.bean;

/**
 * One car park category: the id sent as type_id and the name shown in the category list.
 */
public class CarParkTitleTagBean {

    /**
     * Both values stay null until set; nothing trims or checks them.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
