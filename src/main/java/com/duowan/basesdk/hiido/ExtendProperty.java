/*
 * Stores statistics properties in an insertion-ordered map keyed by name, and a put on a stored
 * key replaces its pair. Keys must be non-empty and at most 256 bytes in the default charset.
 * putDouble also stops accepting entries once 30 are stored. getConnectedPropertys joins the
 * stored pairs with commas in insertion order, and custom serialization writes only that map.
 */
package com.duowan.basesdk.hiido;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.PropertyPair;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ExtendProperty extends Property {
    private static final long serialVersionUID = -6839046473425691434L;
    private static final int MAX_SIZE = 30;
    private static final String DIVIDE_PROPERTY = ",";
    private static final int MAX_EVENT_FIELD_BYTES = 256;

    /**
     * Initial capacity matches MAX_SIZE, and LinkedHashMap keeps the order used when joining.
     */
    private LinkedHashMap<String, PropertyPair> mParams = new LinkedHashMap<String, PropertyPair>(MAX_SIZE);

    @Override
    public void putString(String key, String value) {
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        // The limit counts encoded bytes, not characters: 100 three-byte characters make 300
        // bytes, and the key is rejected.
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length, MAX_EVENT_FIELD_BYTES);
            return;
        }

        // A value over 256 characters is only logged and is stored as given.
        if (!Util.empty(value) && value.length() > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "value length is %d, max length is %d,substring(0,%d)=%s", value.length(), MAX_EVENT_FIELD_BYTES, MAX_EVENT_FIELD_BYTES, value);
        }

        // Replacing an existing key keeps its original position in the LinkedHashMap.
        this.mParams.put(key, new PropertyPair(key, value));
    }

    @Override
    public synchronized Property copy() {
        // The copy gets a new map but shares the same PropertyPair objects.
        ExtendProperty property = new ExtendProperty();
        if (this.mParams != null) {
            property.mParams.putAll(this.mParams);
        }

        return property;
    }

    @Override
    public void putDouble(String key, double value) {
        // The size check comes first and counts all entries, so once 30 are stored even replacing
        // an existing key is refused.
        if (isOverSize()) {
            L.warn(this, "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]", MAX_SIZE, size(), key + "", value + "");
            return;
        }
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }

        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length, MAX_EVENT_FIELD_BYTES);
            return;
        }
        this.mParams.put(key, new PropertyPair(key, value));
    }

    /**
     * 是否包含该字段
     *
     * @param key
     * @return
     */
    @Override
    public boolean containsKey(String key) {
        return this.mParams.containsKey(key);
    }

    /**
     * 删除
     *
     * @param key
     * @return 返回该key下有没有数据
     */
    @Override
    public boolean removeProperty(String key) {
        return this.mParams.remove(key) != null;
    }

    @Override
    public String getConnectedPropertys() {
        if (mParams == null || mParams.size() == 0) {
            // An empty map yields null, not an empty string.
            return null;
        } else if (mParams.size() == 1) {
            PropertyPair paramsPair = mParams.values().iterator().next();
            return Util.replaceEncode(paramsPair.getConnectedPair(), DIVIDE_PROPERTY);
        }
        StringBuilder out = new StringBuilder();
        for (PropertyPair paramsPair : mParams.values()) {
            // Example: encoded pairs p1 and p2 build "p1,p2," and the trailing comma is then cut,
            // giving "p1,p2".
            out.append(Util.replaceEncode(paramsPair.getConnectedPair(), DIVIDE_PROPERTY)).append(DIVIDE_PROPERTY);
        }
        out.replace(out.length() - 1, out.length(), "");
        return out.toString();
    }

    @Override
    public void clear() {
        mParams.clear();
    }

    @Override
    public int size() {
        return mParams.size();
    }

    private boolean isOverSize() {
        return mParams.size() >= MAX_SIZE;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the map is written, without defaultWriteObject.
        out.writeObject(mParams);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mParams = (LinkedHashMap<String, PropertyPair>) in.readObject();
        // A null read restores an empty map, so later calls never meet a null mParams.
        if (mParams == null) {
            mParams = new LinkedHashMap<String, PropertyPair>();
        }
    }
}
