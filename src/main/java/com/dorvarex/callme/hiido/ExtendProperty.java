/*
 * Keeps event properties in its own insertion-ordered map of key to PropertyPair, with a cap of 30
 * entries and a limit of 256 for key bytes and value length. The put methods validate and then
 * write to the map. copy duplicates the entries into a new instance. getConnectedPropertys joins
 * the pairs into one comma-separated string. Custom serialization writes and reads only this map.
 */
package com.dorvarex.callme.hiido;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.PropertyPair;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ExtendProperty extends Property {
    private static final int MAX_SIZE = 30;

    private static final int MAX_EVENT_FIELD_BYTES = 256;

    private static final long serialVersionUID = -6839046473425691434L;
    private LinkedHashMap<String, PropertyPair> mParams = new LinkedHashMap(MAX_SIZE);

    private static final String DIVIDE_PROPERTY = ",";

    @Override
    public void putString(String key, String value) {
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        // The key limit counts bytes in the platform default charset, so a 100-character key of
        // 3-byte characters (300 bytes) is rejected even though it has fewer than 256 characters.
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes", key, key.getBytes().length, MAX_EVENT_FIELD_BYTES);
            return;
        }
        // Once 30 entries are held, only existing keys may be replaced; new keys are dropped with
        // a warning.
        if (isOverSize() && !mParams.containsKey(key)) {
            L.warn(this, "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]", MAX_SIZE, size(), key + "", value + "");
            return;
        }
        // Long values are truncated rather than rejected, and they are measured in chars, not
        // bytes: a 300-char value keeps its first 256 chars.
        if (!Util.empty(value) && value.length() > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "value length is %d, max length is %d,substring(0,%d)=%s", value.length(), MAX_EVENT_FIELD_BYTES, MAX_EVENT_FIELD_BYTES, value.substring(0, MAX_EVENT_FIELD_BYTES));
            value = value.substring(0, MAX_EVENT_FIELD_BYTES);
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    @Override
    public synchronized Property copy() {
        ExtendProperty back = new ExtendProperty();
        if (null != mParams)
            back.mParams.putAll(mParams);
        return back;
    }

    @Override
    public void putDouble(String key, double value) {
        // Size is checked before the key and without containsKey, so once 30 entries exist even an
        // existing key cannot be updated with a double.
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
        mParams.put(key, new PropertyPair(key, value));
    }

    @Override
    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    @Override
    public boolean removeProperty(String key) {
        return mParams.remove(key) != null;
    }

    @Override
    public String getConnectedPropertys() {
        // An empty map yields null, not an empty string.
        if (null == mParams || mParams.size() == 0) {
            return null;
        }
        if (mParams.size() == 1) {
            return Util.replaceEncode(mParams.values().iterator().next().getConnectedPair(), DIVIDE_PROPERTY);
        }
        StringBuilder sb = new StringBuilder();
        for (PropertyPair s : mParams.values()) {
            sb.append(Util.replaceEncode(s.getConnectedPair(), DIVIDE_PROPERTY));
            sb.append(DIVIDE_PROPERTY);
        }
        // A comma is appended after every pair and the last one is removed here, so pairs a and b
        // give "a,b".
        sb.replace(sb.length() - 1, sb.length(), "");
        return sb.toString();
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

    /**
     * Only the map is written to the stream; no default field data is written for this class.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeObject(mParams);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // A null map read from the stream is replaced with an empty one, so later calls never see
        // null.
        mParams = (LinkedHashMap<String, PropertyPair>) in.readObject();
        if (mParams == null) {
            mParams = new LinkedHashMap<String, PropertyPair>();
        }
    }

}
