package com.zenbefen.android.factory.bean;

/**
 * What a shake channel looks like: its background picture, and the points a shake on it needs
 * (need_score).
 */
public class ShakeSpecialBean {

    private ImageData bg;
    /**
     * need_score is text. Compare it with a score only after parsing, since "9" sorts after "10"
     * as text.
     */
    private String need_score;

    public ImageData getBg() {
        return bg;
    }

    public void setBg(ImageData bg) {
        this.bg = bg;
    }

    public String getNeed_score() {
        return need_score;
    }

    public void setNeed_score(String need_score) {
        this.need_score = need_score;
    }
}
