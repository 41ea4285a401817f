/*
 * Process-wide singleton map of named global resources, with each access synchronized on the
 * instance. The map is null until reset creates an empty one, so calling get or put before reset
 * fails, and reset discards all earlier entries.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.yy.mobile.util.log.MLog;

public class GlobalResourceManager {


    private ArrayMap<String, Object> resources = null;

    private GlobalResourceManager() {
    }

    public static GlobalResourceManager getInstance() {

        return InstanceHolder.INSTANCE;
    }

    public synchronized void reset() {
        resources = new ArrayMap<>();
    }

    public synchronized void flush() {

    }

    public synchronized Object get(String key) {

        return resources.get(key);
    }

    public synchronized void put(String key, Object value) {

        // Empty or null keys are ignored, and an existing key is overwritten.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        resources.put(key, value);
        MLog.info("WebCMD", "Add Global Res: %s  ", key);
    }

    private static final class InstanceHolder {

        private static final GlobalResourceManager INSTANCE = new GlobalResourceManager();
    }
}
