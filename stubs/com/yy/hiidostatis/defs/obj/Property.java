// Stand-in for the Hiido analytics SDK's event property set (com.yy.hiidostatis.defs.obj.Property):
// key/value pairs sent with an event, joined as "k=v,k=v".
package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property implements Serializable {
    private static final long serialVersionUID = 1L;
    private final LinkedHashMap<String, PropertyPair> pairs = new LinkedHashMap<>();

    public void putString(String key, String value) {
        pairs.put(key, new PropertyPair(key, value));
    }

    public void putDouble(String key, double value) {
        pairs.put(key, new PropertyPair(key, value));
    }

    public Property copy() {
        Property p = new Property();
        p.pairs.putAll(pairs);
        return p;
    }

    public boolean containsKey(String key) {
        return pairs.containsKey(key);
    }

    public boolean removeProperty(String key) {
        return pairs.remove(key) != null;
    }

    public String getConnectedPropertys() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, PropertyPair> e : pairs.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getValue().getConnectedPair());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public void clear() {
        pairs.clear();
    }

    public int size() {
        return pairs.size();
    }
}
