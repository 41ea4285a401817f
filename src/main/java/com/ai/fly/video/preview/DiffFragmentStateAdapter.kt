/*
 * Keeps a list of items behind a ViewPager2 fragment adapter and turns each replacement list into
 * the RecyclerView change notifications it needs. submitList clears the list or fills an empty one
 * at once on the calling thread. In every other case it computes a DiffUtil result on an RxJava io
 * thread and applies it on the main thread. A version counter, raised on each submit, and the
 * stored Disposable let a newer submit drop or dispose an older diff that is still running.
 * Subclasses supply the item comparison through setDiffCallback and are told of each applied
 * change through onCurrentListChanged2.
 */
package com.ai.fly.video.preview

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dralavo.arch.observable.CallObservables
import com.dralavo.arch.observable.SyncCall
import com.dralavo.log.TaggedLogger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class DiffFragmentStateAdapter<T> : FragmentStateAdapter {

    constructor(fragmentActivity: FragmentActivity) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle)

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    /**
     * While this is null, DiffTask treats every pair of non-null items as different, so a diff
     * reports plain removals and insertions.
     */
    private var diffCallback: DiffUtil.ItemCallback<T>? = null

    /**
     * 指定比较的时机
     */
    private var version = 0

    private var disposable: Disposable? = null

    fun getVersion() = version

    fun submitList(newList: List<T>?) {
        // The version rises even when the method returns early, so any diff still running is made
        // stale. For example, submit A gives version 1 and starts a diff, then submit B gives
        // version 2, so A's result is ignored when it arrives.
        version++
        val dispatchVersion = version
        if (newList == currentList) return
        if (newList != null && newList.size == currentList.size && currentList.isEmpty()) return

        val oldList = currentList

        // A null list is treated like an empty one: the current list is replaced by a fresh
        // ArrayList and all old positions are reported as removed, so 5 items give
        // notifyItemRangeRemoved(0, 5).
        if (newList == null || newList.isEmpty()) {
            // A pending diff is disposed here too, or its result could later overwrite the list
            // set now.
            disposePending()
            val countRemoved = currentList.size
            currentList = ArrayList()
            notifyItemRangeRemoved(0, countRemoved)
            onCurrentListChanged2(oldList, currentList)
        } else if (currentList.isEmpty()) {
            disposePending()
            // The caller's list is stored as is, not copied.
            currentList = newList
            notifyItemRangeInserted(0, newList.size)
            onCurrentListChanged2(oldList, currentList)
        } else {
            // diff a copy of the current list against the new one in the background
            diffAndDispatch(ArrayList(currentList), newList, dispatchVersion)
        }
    }

    fun setDiffCallback(diffCallback: DiffUtil.ItemCallback<T>?) {
        this.diffCallback = diffCallback
    }

    fun dispose() {
        disposePending()
    }

    private fun disposePending() {
        disposable?.dispose()
    }

    open fun onCurrentListChanged2(previousList: List<T>, currentList: List<T>) {

    }

    /**
     * 当前脏的数据
     */
    private var currentList: List<T> = ArrayList()

    /**
     * @return List<T>
     */
    fun getCurrentList() = currentList

    /**
     * 入参不能直接修改
     */
    private fun diffAndDispatch(oldList: List<T>, newList: List<T>, dispatchVersion: Int) {
        // Only one diff runs at a time; an older subscription is disposed before a new one starts.
        disposePending()

        CallObservables.fromSyncCall(DiffTask(oldList, newList, diffCallback))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that the next submitList or dispose() can stop this diff.
                    disposable = d
                }

                override fun onNext(o: Any) {
                    applyResult(o as Pair<List<T>, DiffUtil.DiffResult>)
                }

                private fun applyResult(resultDiff: Pair<List<T>, DiffUtil.DiffResult>) {
                    //版本不对则不处理
                    if (version == dispatchVersion) {
                        val previousList = currentList
                        currentList = resultDiff.first
                        val diffResult = resultDiff.second
                        // The new list is set before dispatching, so getItemCount and
                        // createFragment already see the new items while the updates are applied.
                        diffResult.dispatchUpdatesTo(this@DiffFragmentStateAdapter as RecyclerView.Adapter<*>)
                        onCurrentListChanged2(previousList, currentList)
                    }
                }

                // On failure only a log is written, and the current list stays as it was.
                override fun onError(e: Throwable) {
                    TaggedLogger.error("BaseFragmentStateAdapter", "diff onError", e)
                }

                override fun onComplete() {
                    TaggedLogger.debug("BaseFragmentStateAdapter", "diff onComplete.listsize:${newList.size}")
                }
            })
    }

    private class DiffTask<T>(
        private val oldList: List<T>,
        private val newList: List<T>,
        private val callback: DiffUtil.ItemCallback<T>?
    ) : SyncCall<Any> {
        /**
         * Set by cancel() and read by the diff callbacks, which run inside DiffUtil.calculateDiff.
         */
        @Volatile
        private var cancelled = false

        /**
         * The Pair is returned as Any to fit SyncCall<Any>, and onNext casts it back.
         */
        override fun execute(): Any {
            return computeDiff()
        }

        fun computeDiff(): Pair<List<T>, DiffUtil.DiffResult> {
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldList.size
                }

                override fun getNewListSize(): Int {
                    return newList.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem: T = oldList[oldItemPosition]
                    val newItem: T = newList[newItemPosition]
                    // Once cancelled, no two items are reported as the same, so the rest of the
                    // diff finds no matches.
                    if (cancelled) {
                        return false
                    }
                    // Two nulls count as the same item; a null beside a non-null never does.
                    return if (oldItem != null && newItem != null) {
                        callback?.areItemsTheSame(oldItem, newItem) ?: false
                    } else oldItem == null && newItem == null
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem: T = oldList[oldItemPosition]
                    val newItem: T = newList[newItemPosition]

                    if (cancelled) {
                        return false
                    }
                    if (oldItem != null && newItem != null) {
                        return callback?.areContentsTheSame(oldItem, newItem) ?: false
                    }
                    // Mixed null pairs are not expected here, since areItemsTheSame never matches
                    // them.
                    if (oldItem != null || newItem != null) {
                        throw AssertionError()
                    }
                    return true
                }

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    val oldItem: T = oldList[oldItemPosition]
                    val newItem: T = newList[newItemPosition]
                    if (oldItem != null && newItem != null) {
                        return callback?.getChangePayload(oldItem, newItem) ?: false
                    }
                    throw AssertionError()
                }
            })
            // The new list goes with its diff, so the main thread installs exactly the list the
            // result was computed for.
            return Pair(newList, diff)
        }

        override fun cancel() {
            cancelled = true
        }
    }

    companion object
}
