package com.zenbefen.android.factory.bean;

/**
 * The answer to a daily check-in: its status, the member, and the texts to show.
 */
public class CheckInBean {

    /**
     * status is text, so any test on it compares strings, and "1" and "01" differ.
     */
    private String status;
    private String member_id;
    private String copywriting;
    private String copywriting_credit;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }
}
