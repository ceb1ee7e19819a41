package com.zenbefen.android.factory.bean;

/**
 * One tab of a tabbed list: the title shown on the column bar and the tag its loader goes by.
 */
public class TabData {
    private String title;
    /**
     * tag may be any Object. A loader reading it must cast it to the type that was put in, and a
     * wrong cast fails only at run time.
     */
    private Object tag;

    public TabData() {
    }

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
