package com.zenbefen.android.factory.bean;

/**
 * A count to remind the user of, for the module whose id is its mark.
 */
public class MineRemindBean {

    private String mark;
    private String total;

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
}
