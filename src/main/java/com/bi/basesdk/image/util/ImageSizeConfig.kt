/*
 * Maps a measured download speed to an index offset for image sizes, using config-supplied speed
 * thresholds and their matching offsets.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep

@Keep
data class ImageSizeConfig(
    val speeds: List<Int>?,
    val quality: List<Int>?
) {
    /**
     * 根据当前网络速度获取修正的图片大小偏移
     *
     * @param speed 当前网络速度
     *
     * @return 图片大小偏移
     */
    fun findQualityOffset(speed: Long): Int {
        // quality needs one entry per speed band: speeds [100, 500] with quality [-1, 0, 1] gives
        // -1 below 100, 0 below 500 and 1 otherwise; thresholds must ascend because the first one
        // exceeded wins.
        if (speeds == null || quality == null || speeds.size + 1 != quality.size) {
            return 0
        }
        for (i in speeds.indices) {
            if (speed < speeds[i]) {
                return quality[i]
            }
        }

        return quality[quality.size - 1]
    }
}
