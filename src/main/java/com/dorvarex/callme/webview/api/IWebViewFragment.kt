package com.dorvarex.callme.webview.api

/**
 * A web page that a screen embeds.
 */
interface IWebViewFragment
