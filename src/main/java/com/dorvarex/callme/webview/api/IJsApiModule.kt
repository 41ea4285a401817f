package com.dorvarex.callme.webview.api

/**
 * A module of JavaScript APIs that the app's web pages may call.
 */
interface IJsApiModule {
    /** The name the page calls the module by. */
    fun moduleName(): String

    /** Runs one of the module's methods; the answer goes back to the page as JSON. */
    fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String

    fun release()

    /** Hands an asynchronous answer back to the page. */
    fun interface IJSCallback {
        fun invokeCallback(result: String)
    }

    /** One method of a module. */
    interface IJsApiMethod {
        fun methodName(): String

        fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }
}
