package com.yy.mobile.http.download

import java.util.LinkedList

/**
 * 主要用于记录下载数据的缓存
 * - Fix Size
 * - add 与 updateMaxSize 方法同步
 * - 方法监听
 */
open class FixedSizeList<T>(
        var maxSize: Int
) : LinkedList<T>() {

    @Synchronized
    fun updateMaxSize(size: Int) {
        maxSize = size
        trimToSize()
    }

    private fun trimToSize() {
        // Trims while size > maxSize, so after an add at most maxSize items remain (10 when
        // maxSize is 10).
        while (size > maxSize) {
            // The listener gets (null, removed) for each eviction before (added, null).
            updateItem(null, removeFirst())
        }
    }

    open fun updateItem(addedItem: T?, removedItem: T?) {}

    @Synchronized
    //Append to the end of the current list
    override fun add(element: T): Boolean {
        return if (super.add(element)) {
            trimToSize()
            updateItem(element, null)
            true
        } else false
    }

    override fun addLast(e: T) {
        // Routed through add so the trimming and the listener apply.
        add(e)
    }

    override fun push(e: T) {
        // Front and bulk inserts would bypass the trimming, so they are rejected.
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

}
