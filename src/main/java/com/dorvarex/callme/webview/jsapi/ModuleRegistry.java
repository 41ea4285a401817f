package com.dorvarex.callme.webview.jsapi;

import com.dorvarex.callme.webview.api.IJsApiModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JavaScript modules one page's bridge answers for, by module name.
 */
public class ModuleRegistry implements IApiModuleManager {

    private final Map<String, IJsApiModule> modules = new ConcurrentHashMap<>();

    @Override
    public void addModule(IJsApiModule module) {
        modules.put(module.moduleName(), module);
    }

    @Override
    public void removeModule(IJsApiModule module) {
        modules.remove(module.moduleName(), module);
    }

    @Override
    public void removeModuleByName(String moduleName) {
        modules.remove(moduleName);
    }

    @Override
    public IJsApiModule getModule(String moduleName) {
        return moduleName == null ? null : modules.get(moduleName);
    }

    /** Forgets the modules when the page goes; they are shared with the app-wide registry, so they stay usable. */
    public void release() {
        modules.clear();
    }
}
