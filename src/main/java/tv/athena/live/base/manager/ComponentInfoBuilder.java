/*
 * Turns component class names into ComponentInfo objects in the order they were added, loading
 * each class by name.
 */
package tv.athena.live.base.manager;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.base.arch.IComponent;

public class ComponentInfoBuilder {
    /**
     * LinkedHashMap keeps insertion order; adding a name twice replaces its map but keeps its
     * first position, so it yields a single entry.
     */
    private Map<String, ArrayMap<String, Integer>> viewResIdsListByClass = new LinkedHashMap<>();

    public ComponentInfoBuilder addComponent(String componentName) {
        viewResIdsListByClass.put(componentName, new ArrayMap<String, Integer>());
        return this;
    }

    public List<ComponentInfo> buildComponentInfos() {
        List<ComponentInfo> componentInfos = new ArrayList<>();
        for (String className : viewResIdsListByClass.keySet()) {
            addComponentInfo(componentInfos, className, viewResIdsListByClass.get(className));
        }
        return componentInfos;
    }

    private void addComponentInfo(List<ComponentInfo> componentInfos, String className, ArrayMap<String, Integer> viewResIds) {
        try {
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.setComponentClass((Class<? extends IComponent>) Class.forName(className));
            // Only non-empty maps replace the info's default, and addComponent always stores an
            // empty one, so these infos keep the default empty map.
            if (viewResIds != null && viewResIds.size()> 0) {
                componentInfo.setViewResIds(viewResIds);
            }
            componentInfos.add(componentInfo);
        } catch (ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
    }
}
