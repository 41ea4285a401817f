/*
 * Pairs a PageBrowserView with a video flag; reading pageView before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.dorvarex.callme.personal.model

import com.dorvarex.callme.personal.widget.PageBrowserView
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class GalleryBrowserBean {
    var isVideo: Boolean = false
    lateinit var pageView: PageBrowserView
}
