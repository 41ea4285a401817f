/*
 * Rewrites HTTP image URLs with an x-oss-process query that resizes or recompresses the image by
 * scene type, and builds sized URLs from an ImageResource for the same types. Type 2 is the avatar
 * scene, type 5 the original image, type 3 full quality and scale, and any other value 60/60.
 * ImageLevel holds tunable levels; only its avatarSize is read here, and while imageLevel is null
 * the avatar box is 70 by 70.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep
import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.commonutil.system.RuntimeContext
import java.util.Locale
import tv.athena.klog.api.KLog

object OssImageCompressureUtil {

    private var imageLevel: ImageLevel? = null

    /**
     * 用于对图片进行切割或图片压缩,缩放
     */
    fun compressUrl(imageUrl: String?, type: Int): String {
        var urlTmp = imageUrl
        if (urlTmp == null) {
            KLog.info("OssService", "Can not compress is null.")
            return ""
        }
        // Empty input is returned as is, while null becomes an empty string.
        if (urlTmp.isEmpty()) {
            KLog.info("OssService", "Can not compress URL $urlTmp, this url is empty.")
            return urlTmp
        }
        var scale = 60
        var quality = 60
        // These values feed only the quality/resize suffix used by types other than 2 and 5; type
        // 3 yields quality,Q_100/resize,p_100 and other types Q_60 with p_60.
        scale = when (type) {
            2 -> 30
            3 -> 100
            1 -> 60
            else -> 60
        }
        quality = when (type) {
            2 -> 60
            3 -> 100
            1 -> 60
            else -> 60
        }
        // Non-HTTP URLs pass through unchanged. A URL that already has a query gets the parameter
        // after an ampersand, unless it already carries an x-oss-process=image directive, in which
        // case it is left alone.
        if (imageUrl?.startsWith("http") == true) {
            if (imageUrl.contains("?")) {
                if (!imageUrl.contains("x-oss-process=image")) {
                    if (type == 2) {
                        //头像场景
                        urlTmp = java.lang.String.format(Locale.US, "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d", imageUrl, imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE, imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE)
                    } else if (type != 5) {
                        //如果传入的是原图类型，就默认不进行压缩操作
                        urlTmp = String.format(Locale.US, "%s&x-oss-process=image/quality,Q_%d/resize,p_%d", imageUrl, quality, scale)
                    }
                }
            } else {
                if (type == 2) {
                    //头像场景
                    urlTmp = String.format(Locale.US, "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d", imageUrl, imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE, imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE)
                } else if (type != 5) {
                    //如果传入的是原图类型，就默认不进行压缩操作
                    urlTmp = java.lang.String.format(Locale.US, "%s?x-oss-process=image/quality,Q_%d/resize,p_%d", imageUrl, quality, scale)
                }
            }
        }

        return urlTmp ?: ""
    }

    /**
     * 根据类型构建图片资源 URL
     */
    fun buildResourceUrl(type: Int, resource: ImageResource): String {
        val screenWidth = ScreenUtils.getScreenWidth(RuntimeContext.getContext())
        return when (type) {
            // On a 1080-wide screen type 1 asks for 360 and other types for 540, which
            // buildCoverUrl clamps to 460; because that cache is per path, whichever type builds a
            // path first fixes the URL for the other.
            1 -> resource.buildCoverUrl(screenWidth / 3)
            // 原图
            5 -> resource.buildDefaultUrl(-1)
            else -> resource.buildCoverUrl(screenWidth / 2)
        }
    }


    @Keep
    class ImageLevel {

        var image = DEFAULT_IMAGE
        var imageScale = DEFAULT_SCALE
        var personImage = DEFAULT_PERSON_IMAGE
        var personImageScale = DEFAULT_PERSON_SCALE
        var avatarImage: Int = DEFAULT_AVATAR_IMAGE
        var avatarImageScale: Int = DEFAULT_AVATAR_SCALE
        var materialImage: Int = DEFAULT_MATERIAL_IMAGE
        var materialImageScale: Int = DEFAULT_MATERIAL_SCALE
        var avatarSize: Int = DEFAULT_AVATAR_SIZE

        companion object {
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60

            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60

            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30

            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100

            const val DEFAULT_AVATAR_SIZE = 70
        }
    }
}
