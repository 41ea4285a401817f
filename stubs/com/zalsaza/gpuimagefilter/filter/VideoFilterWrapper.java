// Stand-in for the ymr video SDK (com.zalsaza, not served): the filter set of an edited video, the
// base of the player's filter session. Filters are added, given parameters and written out as a
// JSON config through the session's own calls; a config loaded from a draft is kept until filters
// are added.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public abstract class VideoFilterWrapper {
    private String loadedConfig;

    /** Adds a filter of the given type to the group; returns its id. */
    public abstract int a(int filterType, String group);

    /** Sets parameters of a filter; false when no filter has that id. */
    public abstract boolean b(int filterId, Map<Integer, ?> params);

    /** Removes a filter; false when no filter has that id. */
    public abstract boolean a(int filterId);

    /** The filters as JSON. */
    public abstract String c();

    public int addFilter(int filterType, String group) {
        return a(filterType, group);
    }

    public boolean updateFilterParams(int filterId, Map<Integer, ?> params) {
        return b(filterId, params);
    }

    /** The config of the filters added here, or the loaded one while none were added. */
    public String getFilterConfig() {
        String config = c();
        return loadedConfig != null && "[]".equals(config) ? loadedConfig : config;
    }

    /** The settings of the private (non-exported) effects: those of the config loaded from a draft. */
    public String getPrivateEffectSettings() {
        return loadedConfig;
    }

    public void setFilterConfig(String json) {
        loadedConfig = json;
    }

    public void loadEffectConfig(String json) {
        loadedConfig = json;
    }
}
