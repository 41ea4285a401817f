package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * One album entry of an anchor (callme_user getAlbum/addResource/updateResource): type 1 photo, 2 video.
 */
@ProguardKeepClass
class Resource {
    var id: String? = null
    var url: String? = null
    var thumbnailUrl: String? = null
    var type: Int? = null
    var num: Int? = null
    var location: Int? = null
}
