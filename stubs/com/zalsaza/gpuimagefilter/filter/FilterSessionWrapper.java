// Stand-in for the com.zalsaza media SDK (not served): the filter session of a camera or player
// pipeline. It keeps the filters added (type, group, parameters); nothing is rendered.
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.utils.QueryRequireSkillListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilterSessionWrapper implements FilterSession {

    protected static class Filter {
        int type;
        String group;
        final Map<Integer, Object> params = new LinkedHashMap<>();
    }

    protected final Map<Integer, Filter> filters = new LinkedHashMap<>();
    private int nextId = 1;

    @Override
    public synchronized int addFilter(int filterType, String group) {
        Filter filter = new Filter();
        filter.type = filterType;
        filter.group = group;
        int id = nextId++;
        filters.put(id, filter);
        return id;
    }

    @Override
    public synchronized boolean updateFilterConf(int filterId, Map<Integer, ?> params) {
        Filter filter = filters.get(filterId);
        if (filter == null || params == null) {
            return false;
        }
        filter.params.putAll(params);
        return true;
    }

    public synchronized boolean removeFilter(int filterId) {
        return filters.remove(filterId) != null;
    }

    /** The type of a filter, or -1 when no filter has that id. */
    public synchronized int getFilterType(int filterId) {
        Filter filter = filters.get(filterId);
        return filter == null ? -1 : filter.type;
    }

    /** The stand-in runs no effect, so an effect needs no skill (face, gesture...). */
    public void queryRequireSkill(int filterId, QueryRequireSkillListener listener) {
        if (listener != null) {
            listener.requireSkillCallback(0);
        }
    }
}
