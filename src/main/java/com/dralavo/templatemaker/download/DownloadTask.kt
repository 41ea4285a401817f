/*
 * Base class for one download. Subclasses supply dataId, url and type, while state, path and
 * progress are mutable fields. Equality and hashing look only at path and the concrete class, so
 * two tasks with the same path compare equal.
 */
package com.dralavo.templatemaker.download

/**
 * 单个下载任务
 */
abstract class DownloadTask<T>(val extData: T) {

    abstract val dataId: Long

    open val type: String = "default"

    abstract val url: String

    /**
     * 下载状态
     */
    var state = -1

    /**
     * 本地保存路径
     */
    var path: String = ""

    /**
     * 下载进度
     */
    var progress = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DownloadTask<*>

        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    companion object
}
