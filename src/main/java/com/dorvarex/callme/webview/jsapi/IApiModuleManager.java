/*
 * Contract for a registry of JavaScript API modules that can be added, removed, and looked up by
 * name.
 */
package com.dorvarex.callme.webview.jsapi;

import com.dorvarex.callme.webview.api.IJsApiModule;

public interface IApiModuleManager {

    void addModule(IJsApiModule module);

    void removeModule(IJsApiModule module);

    void removeModuleByName(String moduleName);

    IJsApiModule getModule(String moduleName);
}
