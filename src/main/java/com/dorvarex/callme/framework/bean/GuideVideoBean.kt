package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

/**
 *<pre>
 *  firstVideo：第一段视频
 *  secondVideo：第二段视频
 *</pre>
 */
@Keep
data class GuideVideoBean(
    var firstVideo: String?,
    var secondVideo: String?
)
