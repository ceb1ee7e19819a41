package com.zenbefen.android.factory.bean;

/**
 * One entry of the report module's grid of other modules: its title and picture, and the
 * module sign (module_id) or outlink it opens.
 */
public class ContributeModuleBean {

    private String title;
    private ImageData indexpic;
    /**
     * module_id and outlink are both plain text and stay null until set, so the code opening an
     * entry has to check which one it got.
     */
    private String module_id;
    private String outlink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
