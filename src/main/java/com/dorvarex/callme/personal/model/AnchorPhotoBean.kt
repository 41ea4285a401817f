/*
 * Mutable holder for one photo or video entry, with two URLs and a type number.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AnchorPhotoBean {
    var photoUrl: String? = null
    var httpUrl: String? = null
    var isVideo: Boolean = false
    var photoType: Int = 0
}
