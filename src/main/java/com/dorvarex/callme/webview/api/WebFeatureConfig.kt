package com.dorvarex.callme.webview.api

import java.io.Serializable

/**
 * The features a web page is opened with.
 */
class WebFeatureConfig : Serializable
