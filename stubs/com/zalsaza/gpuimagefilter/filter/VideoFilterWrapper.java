// Stand-in for the ymr video SDK (com.zalsaza, not served): the filter set of an edited video, the
// base of the player's filter session. Filters are added, given parameters and written out as a
// JSON config through the session's own calls; a config loaded from a draft is kept until filters
// are added. The edit screen's brush effects are kept per apply session (see below).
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

    /** Drops every filter and effect (and a loaded config). */
    public synchronized void removeAllFilters() {
        loadedConfig = null;
        sessions.clear();
        effectParams.clear();
    }

    public void setFilterConfig(String json) {
        loadedConfig = json;
    }

    public void loadEffectConfig(String json) {
        loadedConfig = json;
    }

    // The brush effects of the edit screen: each apply session (an effect instance) holds its
    // effect params (an .ofeffect path each) with their place, time range, colour, text and
    // config values; nothing is drawn.
    private final Map<Integer, Map<String, Object>> sessions = new java.util.LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> effectParams = new java.util.LinkedHashMap<>();
    private int nextSessionId = 1;
    private FilterInfoListener filterInfoListener;

    /** Told the effect info (its duration) of each effect param added. */
    public interface FilterInfoListener {
        void onFilterInfo(int sessionId, com.zalsaza.gpuimagefilter.utils.l info);
    }

    public void a(FilterInfoListener listener) {
        filterInfoListener = listener;
    }

    /** A new apply session; returns its id. */
    public synchronized int b() {
        int id = nextSessionId++;
        sessions.put(id, new java.util.HashMap<>());
        return id;
    }

    /** A new apply session for the effects of an exclusive tag; returns its id. */
    public synchronized int a(String exclusiveTag) {
        int id = b();
        sessions.get(id).put("exclusiveTag", exclusiveTag);
        return id;
    }

    /** Adds an effect to a session; returns the id of its param. */
    public int a(String effectPath, int sessionId, boolean visible) {
        return a(effectPath, sessionId, 0f, 0f, 0f, 1f, visible);
    }

    public synchronized int a(String effectPath, int sessionId, float x, float y, float rotation, float scale, boolean visible) {
        int paramId = nextSessionId++;
        Map<String, Object> param = new java.util.HashMap<>();
        param.put("sessionId", sessionId);
        param.put("path", effectPath);
        effectParams.put(paramId, param);
        a(x, y, rotation, scale, paramId, sessionId, visible);
        if (filterInfoListener != null) {
            filterInfoListener.onFilterInfo(sessionId, new com.zalsaza.gpuimagefilter.utils.l());
        }
        return paramId;
    }

    public synchronized void a(float x, float y, float rotation, float scale, int paramId, int sessionId, boolean visible) {
        Map<String, Object> param = effectParams.get(paramId);
        if (param != null) {
            param.put("transform", new float[]{x, y, rotation, scale});
            param.put("visible", visible);
        }
    }

    public void a(long start, long end, int paramId, int sessionId) {
        a(start, end, 0L, paramId, sessionId);
    }

    public synchronized void a(long start, long end, long fadeout, int paramId, int sessionId) {
        Map<String, Object> param = effectParams.get(paramId);
        if (param != null) {
            param.put("time", new long[]{start, end, fadeout});
        }
    }

    public synchronized void a(int sessionId, int paramId, float r, float g, float b) {
        Map<String, Object> param = effectParams.get(paramId);
        if (param != null) {
            param.put("color", new float[]{r, g, b});
        }
    }

    public synchronized void a(String[] texts, int paramId, int sessionId) {
        Map<String, Object> param = effectParams.get(paramId);
        if (param != null) {
            param.put("texts", texts);
        }
    }

    /** Config values of a session (from its settings UI). */
    public synchronized void a(int sessionId, Map<String, Object> config) {
        Map<String, Object> session = sessions.get(sessionId);
        if (session != null) {
            session.putAll(config);
        }
    }

    public synchronized void a(int sessionId, boolean enabled) {
        Map<String, Object> session = sessions.get(sessionId);
        if (session != null) {
            session.put("enabled", enabled);
        }
    }

    /** Removes an effect param of a session. */
    public synchronized void a(int paramId, int sessionId) {
        effectParams.remove(paramId);
    }

    /** Reloads the effects' web resource files (none are kept here). */
    public void d() {
    }
}
