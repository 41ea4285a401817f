// Stand-in for the YY transvod player SDK's global config (com.yy.transvod.api.VodConfig, not
// served): keeps the dynamic player parameters (a JSON text) that the app sets for players made
// later, and the folder where they cache video data.
package com.yy.transvod.api;

public class VodConfig {
    private static final VodConfig INSTANCE = new VodConfig();
    private volatile String dynamicParam = "";
    private volatile String cacheDir;

    public static VodConfig getInstance() {
        return INSTANCE;
    }

    public void setDynamicParam(String param) {
        dynamicParam = param == null ? "" : param;
    }

    /** The folder where players made later cache the video data they fetch. */
    public void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public String getCacheDir() {
        return cacheDir;
    }
}
