/*
 * Holds an ordered list of BaseComponent pages for a PagerAdapter and answers lookups in both
 * directions: getComponent maps a position to a component, and indexOfComponent maps a component
 * back to its position. getOtherComponents builds on getComponent.
 */
package com.bi.baseui.viewpager;

import androidx.viewpager.widget.PagerAdapter;

import com.bi.baseui.basecomponent.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentPagerAdapter extends PagerAdapter {
    private boolean dirty;

    private ArrayList<BaseComponent> components = new ArrayList<>();

    /**
     * Any position at or beyond the list size yields null instead of an exception.
     */
    public BaseComponent getComponent(int position) {
        if (position < components.size()) {
            return components.get(position);
        } else {
            return null;
        }
    }

    /**
     * 获取剩余的组件
     */
    public List<BaseComponent> getOtherComponents(int position) {
        List<BaseComponent> otherComponents = new ArrayList<>();
        BaseComponent baseComponent = getComponent(position);
        if (baseComponent != null) {
            otherComponents.addAll(components);
            // remove(Object) drops only the first element equal to the picked component, so with
            // three components and position 1 the result holds the other two.
            otherComponents.remove(baseComponent);
            return otherComponents;
        } else {
            return null;
        }
    }

    public int indexOfComponent(BaseComponent baseComponent) {
        if (baseComponent == null) {
            return -1;
        }
        if (components.contains(baseComponent)) {
            return components.indexOf(baseComponent);
        } else {
            return -1;
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
