/*
 * Builds image URLs from an ImageResource: picks a valid domain and scheme, chooses one of the
 * domain's offered sizes near the requested width, shifts it by the network-speed offset from
 * ImageUrlCache, and appends it to the path. Cover URLs are clamped to 240–460 and memoized per
 * path.
 */
package com.bi.basesdk.image.util

import android.text.TextUtils
import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import java.util.Locale
import tv.athena.klog.api.KLog

fun ImageResource.buildDefaultUrl(size: Int): String {
    // A non-positive size passes Int.MAX_VALUE, which skips size picking and yields the unsized
    // original URL; a positive size is scaled by 0.9 first, so 400 requests 360.
    return buildUrl(this, if (size > 0) (ImageUrlCache.getDefaultScale() * size).toInt() else Int.MAX_VALUE)
}

fun ImageResource.buildCoverUrl(size: Int): String {
    var coverSize = size
    if (coverSize < 240) {
        coverSize = 240
    }

    if (coverSize > 460) {
        coverSize = 460
    }
    val path: String = this.path
    // The cache key is only the path, so the first URL built for a path is returned for every
    // later size, and an empty result from buildUrl is cached as well.
    val cached = ImageUrlCache.getCachedUrl(path)
    if (cached != null) {
        return cached
    }
    if (BasicConfig.getInstance().isDebuggable && 0 != BasicConfig.getInstance().pictureSizeConf) {
        coverSize = BasicConfig.getInstance().pictureSizeConf
    }
    val url = buildUrl(this, coverSize)
    ImageUrlCache.cacheUrl(path, url)
    return url
}

private fun buildUrl(resource: ImageResource, baseSize: Int): String {
    if (TextUtils.isEmpty(resource.path) || resource.domains == null || resource.domains.isEmpty()) {
        KLog.error("ImageResourceUtil", "parseImageResource()-> path or domains is invalid")
        return ""
    }
    val find = resource.findValidDomain(resource.domains)
    if (find == null) {
        KLog.error("ImageResourceUtil", "parseImageResource()-> findValidDomain error")
        return ""
    }

    var sizeOffset = Int.MAX_VALUE
    if (baseSize != Int.MAX_VALUE) {
        sizeOffset = pickDomainSize(find, baseSize)
    }
    val scheme = find.findValidScheme()
    var path = resource.path
    if (path[0] != '/') {
        path = "/$path"
    }
    val imageUrl: String
    // Sizes outside 1..10000, including Int.MIN_VALUE from an empty size list, fall back to the
    // unsized URL. For host h, path /a.jpg, append w and size 300 the part after the scheme is
    // h/a.jpg/w/300.
    if (sizeOffset > 0 && sizeOffset <= 10000) {
        imageUrl = String.format(Locale.US, "%s://%s%s/%s/%d", scheme, find.host, path, find.append, sizeOffset)
    } else {
        imageUrl = String.format(Locale.US, "%s://%s%s", scheme, find.host, path)
        KLog.warn("ImageResourceUtil", "Invalid ImageResource, use Original Image! Domain:%s ", find)
    }
    KLog.debug("ImageResourceUtil", "Request URL: %s", imageUrl)
    return imageUrl
}

private fun pickDomainSize(domain: ImageResource.Domain, target: Int): Int {
    if (domain.size == null || domain.size.isEmpty()) {
        return Int.MIN_VALUE
    }
    var index: Int
    // Sorting mutates the resource's own list. Targets wider than the screen take the middle
    // entry; otherwise the nearest size wins, ties keeping the smaller. With sizes [120, 240, 480]
    // and target 300, 240 is chosen; a speed offset of +1 moves to 480, and the result is clamped
    // to the list bounds.
    domain.size.sort()
    if (target > ScreenUtils.getScreenWidth(RuntimeContext.getContext())) {
        index = domain.size.size / 2
    } else {
        index = 0
        for (i in domain.size.indices) {
            index = if (Math.abs(domain.size[index] - target) > Math.abs(domain.size[i] - target)) {
                i
            } else {
                index
            }
        }
    }
    index = Math.min(Math.max(index + ImageUrlCache.getSpeedOffset(), 0), domain.size.size - 1)
    return domain.size[index]
}
