// Stand-in for the ymr video SDK (com.zalsaza, not served): the filter session of a player. It keeps
// the filters added to the preview (type, group, parameters) and writes them out as JSON for export;
// nothing is rendered.
package com.zalsaza.gpuimagefilter.filter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerFilterSessionWrapper extends StickerEffectFilter implements FilterSession {

    private static class Filter {
        int id;
        int type;
        String group;
        Map<Integer, Object> params = new LinkedHashMap<>();
    }

    private final Map<Integer, Filter> filters = new LinkedHashMap<>();
    private int nextId = 1;

    /** Adds a filter of the given type to the group; returns its id. */
    public synchronized int a(int filterType, String group) {
        Filter filter = new Filter();
        filter.id = nextId++;
        filter.type = filterType;
        filter.group = group;
        filters.put(filter.id, filter);
        return filter.id;
    }

    /** Sets parameters of a filter; false when no filter has that id. */
    public synchronized boolean b(int filterId, Map<Integer, ?> params) {
        Filter filter = filters.get(filterId);
        if (filter == null || params == null) {
            return false;
        }
        filter.params.putAll(params);
        return true;
    }

    @Override
    public int addFilter(int filterType, String group) {
        return a(filterType, group);
    }

    @Override
    public boolean updateFilterConf(int filterId, Map<Integer, ?> params) {
        return b(filterId, params);
    }

    /** Removes a filter; false when no filter has that id. */
    @Override
    public synchronized boolean a(int filterId) {
        return filters.remove(filterId) != null;
    }

    public boolean removeFilter(int filterId) {
        return a(filterId);
    }

    @Override
    public synchronized void removeAllFilters() {
        super.removeAllFilters();
        filters.clear();
    }

    /** The session's filters as JSON. */
    public synchronized String c() {
        List<Filter> list = new ArrayList<>(filters.values());
        return new Gson().toJson(list);
    }
}
