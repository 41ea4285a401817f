/*
 * Guards an adapter's item list with a read-write lock. Reads such as size, get and
 * isValidPosition share the read lock, and addItem and replaceAll take the exclusive write lock.
 * Subclasses use runInReadLock and runInWriteLock for their own access.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * 线程安全的list adapter
 */
abstract class SafeListAdapter<T : RecyclerView.ViewHolder, S> : RecyclerView.Adapter<T>() {

    private val rwLock = ReentrantReadWriteLock()
    private val writeLock = rwLock.writeLock()
    private val readLock = rwLock.readLock()
    internal val items = mutableListOf<S>()

    val size: Int get() = runInReadLock { items.size }

    operator fun get(position: Int) =
        runInReadLock { items[position] }

    /**
     * Example: with 3 items, positions 0 to 2 are valid, while -1 and 3 are not.
     */
    fun isValidPosition(position: Int) =
        runInReadLock { position in 0 until items.size }

    fun addItem(item: S) {
        runInWriteLock { items.add(item) }
    }

    fun replaceAll(list: List<S>) {
        // Clear and addAll run under one write-lock hold, so a reader never sees the emptied list
        // in between.
        runInWriteLock {
            items.clear()
            items.addAll(list)
        }
    }

    protected fun <R> runInReadLock(block: () -> R): R {
        return readLock.withLock { block() }
    }

    protected fun <R> runInWriteLock(block: () -> R): R {
        return writeLock.withLock { block() }
    }
}
