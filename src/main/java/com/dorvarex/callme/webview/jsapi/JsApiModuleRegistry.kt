/*
 * Holds JS API modules keyed by moduleName in a concurrent map. Registering a module under an
 * existing name releases the old module and replaces it.
 */
package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.webview.api.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

object JsApiModuleRegistry {

    private val modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    fun getModules(): Map<String, IJsApiModule> = modules

    fun registerModule(iApiModule: IJsApiModule) {
        val old = modules.remove(iApiModule.moduleName())
        old?.release()
        modules[iApiModule.moduleName()] = iApiModule
    }
}
