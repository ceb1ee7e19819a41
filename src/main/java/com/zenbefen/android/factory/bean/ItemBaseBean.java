package com.zenbefen.android.factory.bean;

/**
 * An item of a list whose rows are built by name (views.BaseItemView): it knows the module it
 * belongs to.
 */
public class ItemBaseBean {
    /**
     * Subclasses such as NewsBean inherit this field; it is null until set.
     */
    private String module_id;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
