package com.dorvarex.callme.webview.api

/**
 * A module of JavaScript APIs that the app's web pages may call (through the "AndroidJSInterfaceV2" bridge, as
 * module name + method name + JSON parameters).
 */
interface IJsApiModule {

    fun moduleName(): String

    /** Runs the named method; the answer is JSON, and [callback] (if any) answers later. */
    fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String

    fun release()

    /** Hands a JSON result back to the page's callback. */
    fun interface IJSCallback {
        fun invokeCallback(result: String)
    }

    /** One method of a module. */
    interface IJsApiMethod {
        fun methodName(): String

        fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }
}
