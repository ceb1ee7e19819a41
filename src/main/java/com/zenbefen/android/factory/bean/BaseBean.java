package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Base of the detail beans, which go between screens serialized.
 */
public class BaseBean implements Serializable {
}
