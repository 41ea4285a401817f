package tv.athena.live.base.manager;

import androidx.a.a_2;

import tv.athena.live.base.arch.IComponent;

public class ComponentInfo {
    private Class<? extends IComponent> componentClass;
    private String name;
    /**
     * Starts as an empty map, so the getter is non-null unless a caller sets null.
     */
    private a_2<String, Integer> viewResIds = new a_2<>();

    public ComponentInfo() {

    }

    public Class<? extends IComponent> getComponentClass() {
        return componentClass;
    }

    public void setComponentClass(Class<? extends IComponent> componentClass) {
        this.componentClass = componentClass;
    }

    public a_2<String, Integer> getViewResIds() {
        return viewResIds;
    }

    public void setViewResIds(a_2<String, Integer> viewResIds ) {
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
