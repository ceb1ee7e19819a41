package com.zenbefen.android.library.bean;

/**
 * An event of the app's event bus: what happened (action) in which module (sign), with its data.
 */
public class EventBean {

    /**
     * Public and mutable. Every subscriber of one post gets this same instance.
     */
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
