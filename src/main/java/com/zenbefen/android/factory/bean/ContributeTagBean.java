package com.zenbefen.android.factory.bean;

/**
 * One report topic: its name and the id its report list is filtered by (sort_id).
 */
public class ContributeTagBean {

    private String name;
    /**
     * dataId is kept as text and stays null until set, so a filter built from it must check for
     * that first.
     */
    private String dataId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
