package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A map of strings that goes into a Bundle as one serializable value.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Serializing fails unless the map given here is itself serializable, as HashMap is.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
