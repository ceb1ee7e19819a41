package com.zenbefen.android.factory.bean;

/**
 * One reason a user can give when reporting a comment.
 */
public class ReasonBean {

    private String reason;
    /**
     * The id is kept as text, not a number, and stays null until set.
     */
    private String reason_id;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }
}
