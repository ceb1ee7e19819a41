package com.zenbefen.android.factory.bean;

/**
 * A shake channel (sort) that a draw is made on: its id and name.
 */
public class ShakeChannelBean {

    /**
     * id is kept as text and stays null until set, so check it before building a request from it.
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
