package com.zenbefen.android.factory.bean;

/**
 * What a shake channel looks like: its background picture.
 */
public class ShakeSpecialBean {

    private ImageData bg;

    public ImageData getBg() {
        return bg;
    }

    public void setBg(ImageData bg) {
        this.bg = bg;
    }
}
