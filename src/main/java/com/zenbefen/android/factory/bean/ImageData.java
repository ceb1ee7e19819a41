package com.zenbefen.android.factory.bean;

/**
 * A picture's address and its size in pixels (0 where the server gives none).
 */
public class ImageData {

    public String url;
    /**
     * width and height are ints, so an absent size reads as 0. Check for that before dividing by
     * either.
     */
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
