/*
 * Keeps detached components for reuse. releaseComponent detaches a component from its parent view,
 * recycles it and stores it. takeComponent removes and returns the first stored instance of the
 * requested class, or null when there is none. Every access to the list is synchronized on the
 * list itself.
 */
package com.bi.minivideo.main.camera.edit.dynamicui;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.bi.minivideo.main.camera.component.DynamicBaseComponent;

import java.util.ArrayList;
import java.util.List;

class ComponentPool {

    final List<DynamicBaseComponent> components;

    ComponentPool(){
        components = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    <T extends DynamicBaseComponent> T takeComponent(Class<T> componentClass) {
        synchronized (components) {
            for(DynamicBaseComponent component : components) {
                if(componentClass.isInstance(component)) {
                    // Removing inside the for-each loop works only because the method returns
                    // right after; going on with the loop would throw
                    // ConcurrentModificationException.
                    components.remove(component);
                    return (T)component;
                }
            }
        }
        return null;
    }

    void releaseComponent(DynamicBaseComponent component) {
        if(component != null) {
            ViewParent parent = component.getParent();
            if(parent != null) {
                ((ViewGroup)parent).removeView(component);
            }
            component.recycle();
        }
        synchronized (components) {
            components.add(component);
        }
    }

    void clear() {
        synchronized (components) {
            components.clear();
        }
    }
}
