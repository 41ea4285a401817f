/*
 * Creates components from ComponentInfo entries and keeps two registries: components by their
 * class, and their apis by the api key each api reports, so components can reach each other
 * through getApi or findApi. Subclasses fill the shared context first, then call initComponentList
 * and notifyAllComponentsReady in that order.
 */
package tv.athena.live.base.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.base.arch.IComponent;
import tv.athena.live.base.arch.IComponentApi;

public class ComponentManager {
    protected CommonViewModel commonViewModel = new CommonViewModel();
    protected ComponentContext componentContext = new ComponentContext();
    protected Map<Class<? extends IComponent>, IComponent> components = new HashMap<>();
    protected Map<Class<? extends  IComponentApi>, IComponentApi> apis = new HashMap<>();

    /**
     * Same lookup as findApi: the key is the api key class, not the component class, and an
     * unknown key gives null.
     */
    public <T extends IComponentApi> T getApi(Class<T> componentClass) {
        return (T) apis.get(componentClass);
    }

    public <T extends IComponentApi> T findApi(Class<T> apiKeyClass) {
        return (T) apis.get(apiKeyClass);
    }

    public ComponentContext getComponentContext() {
        return componentContext;
    }

    protected void notifyAllComponentsReady() {
        for (Class<? extends IComponent> componentClass : components.keySet()) {
            IComponent component = components.get(componentClass);
            if (component != null) {
                component.onAllComponentsReady();
            }
        }
    }

    protected void initComponentList(@NotNull List<ComponentInfo> componentInfoList) {
        // Each component's init runs before later ones exist, so calls into other components' apis
        // belong in onAllComponentsReady.
        for (int i = 0; i < componentInfoList.size(); i++) {
            ComponentInfo componentInfo = componentInfoList.get(i);
            if (componentInfo != null) {
                Class<? extends IComponent> componentClass = componentInfo.getComponentClass();
                IComponent component = ComponentFactory.create(componentClass);
                if (component != null) {
                    component.init(componentContext, componentInfo.getViewResIds());
                    IComponentApi api = component.getApi();
                    Class<? extends IComponentApi> apiKeyClass = api.getApiKey();
                    // A second api with the same key replaces the first.
                    apis.put(apiKeyClass, api);
                    components.put(componentClass, component);
                }
            } else {
                Log.w("ComponentManager", "componentInfo is null, index:" + i);
                // A null entry ends the loop, so entries after it are never created.
                break;
            }
        }
    }
}
