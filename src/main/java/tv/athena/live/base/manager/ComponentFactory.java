package tv.athena.live.base.manager;

import android.util.Log;

import tv.athena.live.base.arch.IComponent;

/**
 * Builds a component of the room from its class (with its no-argument constructor); null if it can't be built.
 */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static IComponent create(Class<? extends IComponent> componentClass) {
        try {
            return componentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e("ComponentFactory", "can't create " + componentClass, e);
            return null;
        }
    }
}
