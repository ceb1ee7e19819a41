/*
 * Holds a column tag's fields as text plus a nested icon holder, all filled through setters. Only
 * title has a getter, so it is the one value other code can read back. name and title are stored
 * apart, and setting one never changes the other.
 */
package com.zenbefen.android.factory.bean;

/**
 * One column tag of a column bar: its id, name, link, colour and pictures.
 */
public class TagBean {

    private String id;
    private String name;
    private String title;
    private String linkUrl;
    /**
     * is_dy, haveSecondColumn and column_num are kept as text; nothing here parses them, so they
     * are never turned into numbers or booleans.
     */
    private String is_dy;
    private String haveSecondColumn;
    private String column_num;
    private String color;
    private String indexpic;
    /**
     * icon is a separate TagBeanIcon object, null until set and independent of the picture address
     * in indexpic.
     */
    private TagBeanIcon icon;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }

    public void setColumn_num(String column_num) {
        this.column_num = column_num;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public void setIcon(TagBeanIcon icon) {
        this.icon = icon;
    }

    /**
     * The icons of a column tag; icon_2 is the address of its second icon.
     */
    public static class TagBeanIcon {

        /**
         * icon_2 can only be set; this class gives no way to read it back.
         */
        private String icon_2;

        public void setIcon_2(String icon_2) {
            this.icon_2 = icon_2;
        }
    }
}
