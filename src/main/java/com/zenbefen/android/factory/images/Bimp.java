package com.zenbefen.android.factory.images;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a post, kept across screens until the post is sent or dropped.
 */
public class Bimp {

    /** Paths of the picked photos, in the order they were picked. */
    public static List<String> drr = new ArrayList<>();

    /**
     * Call once the post is sent or dropped; the list is static.
     */
    public static void clearContainer() {
        drr.clear();
    }
}
