/*
 * Describes one component to build: the class the factory instantiates and the view resource ids,
 * keyed by name, that are passed to its init.
 */
package tv.athena.live.base.manager;

import androidx.collection.ArrayMap;

import tv.athena.live.base.arch.IComponent;

public class ComponentInfo {
    private Class<? extends IComponent> componentClass;
    private String name;
    /**
     * Starts as an empty map, so init receives an empty map rather than null unless a caller sets
     * null.
     */
    private ArrayMap<String, Integer> viewResIds = new ArrayMap<>();

    public ComponentInfo() {

    }

    public Class<? extends IComponent> getComponentClass() {
        return componentClass;
    }

    public void setComponentClass(Class<? extends IComponent> componentClass) {
        this.componentClass = componentClass;
    }

    public ArrayMap<String, Integer> getViewResIds() {
        return viewResIds;
    }

    public void setViewResIds(ArrayMap<String, Integer> viewResIds ) {
        this.viewResIds = viewResIds;
    }

    @Override
    public String toString() {
        return "ComponentInfo{" +
                "className=" + componentClass +
                ", name='" + name + '\'' +
                ", viewResIds=" + viewResIds +
                '}';
    }


}
