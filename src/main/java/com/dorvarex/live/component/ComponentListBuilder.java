/*
 * Collects component class names, each with an optional map from names to view resources, and
 * turns them into ComponentInfo objects in the order they were added.
 */
package com.dorvarex.live.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.base.manager.ComponentInfo;

public class ComponentListBuilder {

    /**
     * LinkedHashMap keeps insertion order; adding a class twice replaces its view map but keeps
     * its first position.
     */
    private Map<String, androidx.collection.ArrayMap<String, Integer>> componentExtras = new LinkedHashMap<>();

    public ComponentListBuilder addComponent(String componentClass) {
        // createComponent treats an empty map here the same as no view ids.
        componentExtras.put(componentClass, new androidx.collection.ArrayMap<>());
        return this;
    }

    /** Adds a component with the view resources its view looks up (name to resource id). */
    public ComponentListBuilder addComponent(String componentClass, androidx.collection.ArrayMap<String, Integer> viewResIds) {
        componentExtras.put(componentClass, viewResIds);
        return this;
    }

    public List<ComponentInfo> build() {
        List<ComponentInfo> componentInfos = new ArrayList<>();
        for (String componentClassName : componentExtras.keySet()) {
            createComponent(componentInfos, componentClassName, componentExtras.get(componentClassName));
        }
        return componentInfos;
    }

    private void createComponent(List<ComponentInfo> componentInfos, String componentClassName
            , androidx.collection.ArrayMap<String, Integer> viewResIds) {
        try {
            ComponentInfo componentInfo = new ComponentInfo();
            // A class name that cannot be loaded or cast is printed and skipped, so the built list
            // can be shorter than the number of names added.
            componentInfo.setComponentClass((Class) Class.forName(componentClassName));
            if (viewResIds != null && viewResIds.size() > 0) {
                componentInfo.setViewResIds(viewResIds);
            }
            componentInfos.add(componentInfo);
        } catch (ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
    }
}
