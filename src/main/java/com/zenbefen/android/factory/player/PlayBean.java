package com.zenbefen.android.factory.player;

/**
 * The program a player shows: its content id, the app (bundle) it belongs to and its title.
 */
public class PlayBean {

    /**
     * A plain holder. Every field stays null until it is set.
     */
    private String id;
    private String bundle_id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
