/*
 * Serves MMKV from static maps in the JVM. mmkvWithID gives each id a numeric handle and builds an
 * MMKV around it through its private long constructor, and each encode and decode call then reads
 * or writes the map kept for that handle. allKeys and clearAll receive no handle, so they read it
 * from the real object's nativeHandle field. Values are stored as boxed objects, so a key can be
 * read back only as the type it was written as.
 */
package com.dorvarex.callme;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The host's stand-in for MMKV's native store (no JVM library is served): a working key-value store in memory, one
 * map per MMKV id.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Maps each handle to that store's key-value map; a map is created once per handle and never
     * removed.
     */
    private static final Map<Long, Map<String, Object>> STORES = new HashMap<>();
    /**
     * Maps each MMKV id to its handle; both maps are static, so all MMKV objects for one id share
     * one map.
     */
    private static final Map<String, Long> IDS = new HashMap<>();

    @Implementation
    protected static String initialize(Context context) {
        // Only reports a root directory under the files dir; nothing is created there.
        return context.getFilesDir() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID, int mode) throws ReflectiveOperationException {
        // Handles start at 1 in order of first use: "a" then "b" get 1 and 2, and asking for "a"
        // again returns 1. The mode is ignored.
        long handle = IDS.computeIfAbsent(mmapID, id -> (long) IDS.size() + 1);
        STORES.computeIfAbsent(handle, h -> new HashMap<>());
        java.lang.reflect.Constructor<MMKV> ctor = MMKV.class.getDeclaredConstructor(long.class);
        ctor.setAccessible(true);
        return ctor.newInstance(handle);
    }

    /**
     * Returns null for a handle not issued by mmkvWithID, and the callers below then throw.
     */
    private static Map<String, Object> store(long handle) {
        return STORES.get(handle);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, String key, T def) {
        Object v = store(handle).get(key);
        // A missing key, or one stored as null, gives the default; a key written as another type
        // fails with ClassCastException at the caller.
        return v == null ? def : (T) v;
    }

    private static boolean put(long handle, String key, Object value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation protected boolean encodeBool(long h, String k, boolean v) { return put(h, k, v); }
    @Implementation protected boolean decodeBool(long h, String k, boolean d) { return get(h, k, d); }
    @Implementation protected boolean encodeInt(long h, String k, int v) { return put(h, k, v); }
    @Implementation protected int decodeInt(long h, String k, int d) { return get(h, k, d); }
    @Implementation protected boolean encodeLong(long h, String k, long v) { return put(h, k, v); }
    @Implementation protected long decodeLong(long h, String k, long d) { return get(h, k, d); }
    @Implementation protected boolean encodeFloat(long h, String k, float v) { return put(h, k, v); }
    @Implementation protected float decodeFloat(long h, String k, float d) { return get(h, k, d); }
    @Implementation protected boolean encodeString(long h, String k, String v) { return put(h, k, v); }
    @Implementation protected String decodeString(long h, String k, String d) { return get(h, k, d); }
    @Implementation protected boolean encodeBytes(long h, String k, byte[] v) { return put(h, k, v); }
    @Implementation protected byte[] decodeBytes(long h, String k) { return get(h, k, null); }

    @Implementation
    protected boolean encodeSet(long h, String k, String[] v) {
        // The array is copied into a set, so duplicates collapse and order is lost; a null array
        // stores null, which decodes as null.
        return put(h, k, v == null ? null : new HashSet<>(Arrays.asList(v)));
    }

    @Implementation
    protected String[] decodeStringSet(long h, String k) {
        java.util.Set<String> v = get(h, k, null);
        return v == null ? null : v.toArray(new String[0]);
    }

    @Implementation protected boolean containsKey(long h, String k) { return store(h).containsKey(k); }
    @Implementation protected void removeValueForKey(long h, String k) { store(h).remove(k); }
    @RealObject
    private MMKV real;

    /**
     * Reads the handle the MMKV was built with.
     */
    private long handle() throws ReflectiveOperationException {
        java.lang.reflect.Field f = MMKV.class.getDeclaredField("nativeHandle");
        f.setAccessible(true);
        return f.getLong(real);
    }

    @Implementation
    protected String[] allKeys() throws ReflectiveOperationException {
        return store(handle()).keySet().toArray(new String[0]);
    }

    @Implementation
    protected void clearAll() throws ReflectiveOperationException {
        store(handle()).clear();
    }
    @Implementation protected long count(long h) { return store(h).size(); }
    /**
     * Does nothing, since all data lives only in memory.
     */
    @Implementation protected void sync(boolean sync) { }
}
