/*
 * Describes one video file: path, pixel size, duration and byte size.
 */
package com.ai.fly.utils

data class VideoMediaInfo(
    val path: String,
    val width: Int,
    val height: Int,
    val duration: Int,
    val size: Long
) {

    /**
     * Two instances are equal only when all five properties match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is VideoMediaInfo) {
            return false
        }

        return path == other.path &&
                width == other.width &&
                height == other.height &&
                duration == other.duration &&
                size == other.size
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier scheme over the same five properties that equals compares,
        // so equal objects always hash the same.
        var result = path.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + duration
        result = 31 * result + size.hashCode()
        return result
    }
}
