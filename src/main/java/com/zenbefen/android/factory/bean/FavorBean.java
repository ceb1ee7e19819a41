package com.zenbefen.android.factory.bean;

/**
 * A favourite kept on this device: the content (content_id) of a module, its title, picture
 * (pic1) and the link that opens it. Its id is the module and the content id together.
 */
public class FavorBean {

    /**
     * This class neither builds id from module_id and content_id nor checks it against them.
     * Whoever creates a FavorBean has to set the three consistently.
     */
    private String id;
    private String content_id;
    private String module_id;
    private String title;
    /**
     * pic1 is a picture address as text, not an ImageData, so no size comes with it.
     */
    private String pic1;
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
