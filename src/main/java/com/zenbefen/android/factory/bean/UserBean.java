package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * The signed-in user.
 */
public class UserBean {

    private List<MineRemindBean> myDate;

    public List<MineRemindBean> getMyDate() {
        return myDate;
    }

    public void setMyDate(List<MineRemindBean> myDate) {
        this.myDate = myDate;
    }
}
