/*
 * Holds one grid entry's fields as text, filled through setters and null until set. Only id,
 * title, icon1, icon2, module_id and outlink can be read back. The other fields have setters
 * alone, so code outside this class never sees them, and a serializer that reads getters leaves
 * them out.
 */
package com.zenbefen.android.factory.bean;

/**
 * One entry of a module grid: its title, icons (icon1 signed out, icon2 signed in), module and link.
 */
public class ModuleBean {

    private String id;
    private String title;
    private String brief;
    /**
     * icon and icon4 have no getter, so of the four icon fields only icon1 and icon2 reach other
     * code.
     */
    private String icon;
    private String icon1;
    private String icon2;
    private String icon4;
    /**
     * module_id and outlink are stored independently; nothing here checks that either one is set,
     * so both may be null.
     */
    private String module_id;
    private String type;
    private String type_name;
    private String outlink;
    /**
     * force, is_new_module and is_open are flags kept as text with no getter; their values are
     * never compared or parsed in this class.
     */
    private String force;
    private String is_new_module;
    private String is_open;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public void setIcon4(String icon4) {
        this.icon4 = icon4;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setIs_new_module(String is_new_module) {
        this.is_new_module = is_new_module;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
