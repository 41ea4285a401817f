package com.dorvarex.callme.webview.api

/**
 * A module of JavaScript APIs that the app's web pages may call.
 */
interface IJsApiModule
