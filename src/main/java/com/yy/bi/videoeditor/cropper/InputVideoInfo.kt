/*
 * Describes one input video: its path, duration, size, media type, decoder and audio flags, and a
 * mutable list of clip points. Instances sort by duration alone through `Comparable`. Equality and
 * hashing cover every field, including the list's contents. `clone` and `copy` both use
 * `Object.clone`, so a copy shares the same `clipList` instance.
 */
package com.yy.bi.videoeditor.cropper

/**
 * 输入的视频信息
 */
class InputVideoInfo (

    val path: String,
    val duration: Long,
    /**
     * 是否使用硬解
     */
    val enableDecoder: Boolean,
    /**
     * 是否删除音频
     */
    val removeAudio: Boolean,
    val width: Int,
    val height: Int,

    /**
     * 裁切list
     */
    val clipList: MutableList<Long>,
    val type: SmartClipVideoTask.InputMediaType

):Cloneable,Comparable<InputVideoInfo>{

    /**
     * Ordering looks only at duration, so two different videos of equal length compare as 0 even
     * though `equals` is false.
     */
    override fun compareTo(other: InputVideoInfo) = compareDuration(other)

    /**
     * This constructor takes its arguments in a different order (the flags before the duration)
     * and starts with a new empty clip list.
     */
    constructor(
        path: String,
        enableDecoder: Boolean,
        removeAudio: Boolean,
        duration: Long,
        width: Int,
        height: Int,
        type: SmartClipVideoTask.InputMediaType
    ) : this(path, duration, enableDecoder, removeAudio, width, height, mutableListOf(), type)


    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = copy()


    /**
     * `Object.clone` copies fields shallowly, so adding to `clipList` on the copy also changes the
     * original's list.
     */
    @Throws(CloneNotSupportedException::class)
    fun copy() = super.clone() as InputVideoInfo

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }

    /**
     * Returns 1, 0 or -1. For example, durations 5000 and 3000 give 1, and 3000 against 5000 gives
     * -1.
     */
    fun compareDuration(other: InputVideoInfo): Int {

        this.duration.let { duration1 ->
            other.duration.let { duration2 ->
                return when {
                    duration1 > duration2 -> 1
                    duration1 == duration2 -> 0
                    else -> -1
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputVideoInfo) return false
        return path == other.path && duration == other.duration && enableDecoder == other.enableDecoder &&
            removeAudio == other.removeAudio && width == other.width && height == other.height &&
            clipList == other.clipList && type == other.type
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        // Folds the 64-bit duration into 32 bits by xoring its high and low halves.
        result = 31 * result + (duration xor (duration ushr 32)).toInt()
        result = 31 * result + (if (enableDecoder) 1 else 0)
        result = 31 * result + (if (removeAudio) 1 else 0)
        result = 31 * result + width
        result = 31 * result + height
        // The hash depends on the current list contents, so adding clip points changes it.
        result = 31 * result + clipList.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

}
