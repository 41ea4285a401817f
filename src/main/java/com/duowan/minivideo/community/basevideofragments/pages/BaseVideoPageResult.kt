package com.duowan.minivideo.community.basevideofragments.pages

/**
 * One loaded page of a video list: its items (null when the load failed), whether the load
 * succeeded, whether it was the last page, and whether it is the first page (which replaces the
 * list shown).
 */
open class BaseVideoPageResult<T>(private val data: List<T>?, private val success: Boolean,
                                  private val noMore: Boolean, private val firstPage: Boolean) {
    fun getData(): List<T>? = data

    fun isSuccess(): Boolean = success

    fun isNoMore(): Boolean = noMore

    fun isFirstPage(): Boolean = firstPage
}
