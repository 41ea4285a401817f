// Stand-in for the Hiido analytics SDK's key/value pair (com.yy.hiidostatis.defs.obj.PropertyPair).
package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;

public class PropertyPair implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String key;
    private final String value;

    public PropertyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public PropertyPair(String key, double value) {
        this(key, String.valueOf(value));
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getConnectedPair() {
        return key + "=" + (value == null ? "" : value);
    }
}
