package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A detail's index picture as its parts; the detail screens use the picture's address instead.
 */
public class IndexPicBean implements Serializable {
}
