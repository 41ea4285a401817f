// Stand-in for the ymr video SDK (com.zalsaza, not served): what edits the filters of a player or an
// export: add a filter of a type to a group, then set its parameters.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public interface FilterEditor {
    /** Adds a filter of the given type to the group; returns its id. */
    int addFilter(int filterType, String group);

    /** Sets parameters of a filter; false when no filter has that id. */
    boolean updateFilterConf(int filterId, Map<Integer, ?> params);
}
