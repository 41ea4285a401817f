/*
 * Gson model for a short-link REST reply, whose "data" object holds the link under "url" and the
 * text to share with it.
 */
package com.ai.fly.video.bean.scheme

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class ShortLinkResponse : BasicRestResponse() {
    data class ShortLinkData(@SerializedName("url") val shortUrl: String? = null,
                             @SerializedName("share_text") val shareText: String? = null)

    @SerializedName("data")
    val data: ShortLinkData? = null
}
