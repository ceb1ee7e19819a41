package com.zenbefen.android.factory.bean;

/**
 * One news item of a list: title, brief, creation time (unix seconds as text), index picture
 * address, and the link (a Go2Util link or a web address) that opens it.
 */
public class NewsBean extends ItemBaseBean {
    private String title;
    private String brief;
    /**
     * create_time is unix seconds as text. Multiply by 1000 before making a java.util.Date; for
     * example, "1500000000" becomes 1500000000000 ms.
     */
    private String create_time;
    /**
     * indexpic here is an address string, unlike the ImageData indexpic of ContributeModuleBean.
     */
    private String indexpic;
    private String outlink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
