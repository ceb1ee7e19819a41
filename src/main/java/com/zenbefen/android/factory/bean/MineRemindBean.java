package com.zenbefen.android.factory.bean;

/**
 * A count to remind the user of, for the module whose id is its mark.
 */
public class MineRemindBean {

    private String title;
    private String mark;
    /**
     * total is kept as text. A caller showing a count must parse it and decide what null or
     * non-numeric text shows.
     */
    private String total;
    private String totalsum;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotalsum(String totalsum) {
        this.totalsum = totalsum;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
