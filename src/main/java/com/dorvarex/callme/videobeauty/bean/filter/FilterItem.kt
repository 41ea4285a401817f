/*
 * A plain data holder whose mutable fields start at 0 or null, so any value the source leaves out
 * stays that way; the nested Recommend carries only a picture.
 */
package com.dorvarex.callme.videobeauty.bean.filter

import com.dorvarex.callme.framework.util.DontProguardClass

/**
 * One entry of the built-in filter list (assets/defaultFilterList.json).
 */
@DontProguardClass
class FilterItem {
    var id: Int = 0
    var name: String? = null
    var url: String? = null
    var thumb: String? = null
    var md5: String? = null
    var recommend: Recommend? = null

    @DontProguardClass
    class Recommend {
        var recommendPic: String? = null
    }
}
