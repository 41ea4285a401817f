/*
 * Keeps its own list of pages for a ViewPager2 adapter and updates it through submitList. Clearing
 * or filling an empty list is applied at once. Otherwise DiffTask compares the two lists on the io
 * scheduler, and the result is applied on the main thread. submitCount acts as a generation
 * number, so only the newest submission's diff is applied. disposable holds the running diff so a
 * later submission can dispose it. onCurrentListChanged runs after each applied change.
 */
package com.dralavo.templatemaker.bgcategory.detail

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dralavo.arch.observable.CallObservables
import com.dralavo.arch.observable.SyncCall
import com.dralavo.log.TaggedLogger
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class DiffFragmentStateAdapter<T> constructor(fragmentManager: FragmentManager,
                                                       lifecycle: Lifecycle)
    : FragmentStateAdapter(fragmentManager, lifecycle) {

    companion object {}

    constructor(fragmentActivity: FragmentActivity) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle)

    /**
     * When null, any two non-null items compare as different, so every item counts as removed and
     * re-inserted.
     */
    private var diffCallback: DiffUtil.ItemCallback<T>? = null
    fun setDiffCallback(cb: DiffUtil.ItemCallback<T>?) {
        diffCallback = cb
    }

    /**
     * Bumped on every submitList call, including calls that return early.
     */
    private var submitCount = 0
    fun getSubmitCount(): Int = submitCount

    private var disposable: Disposable? = null

    fun cancelPendingDiff() {
        disposeDiff()
    }

    private fun disposeDiff() {
        disposable?.dispose()
    }

    /**
     * Replaced as a whole on each change, never changed in place.
     */
    private var items: List<T> = ArrayList()

    fun getItems(): List<T> = items

    /**
     * Returns the new list together with the DiffResult, so the subscriber swaps the list and
     * dispatches updates in one step.
     */
    private class DiffTask<T>(
        private val oldList_: List<T>,
        private val newList_: List<T>,
        private val callback: DiffUtil.ItemCallback<T>?
    ) : SyncCall<Pair<List<T>, DiffUtil.DiffResult>> {

        // set on cancel; stops further item comparisons
        @Volatile
        private var cancelled = false

        override fun execute(): Pair<List<T>, DiffUtil.DiffResult> {
            return compute()
        }

        fun compute(): Pair<List<T>, DiffUtil.DiffResult> {
            val result = DiffUtil.calculateDiff(
                object : DiffUtil.Callback() {

                    override fun getOldListSize(): Int {
                        return oldList_.size
                    }

                    override fun getNewListSize(): Int {
                        return newList_!!.size
                    }

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        val oldItem = oldList_[oldItemPosition]
                        val newItem = newList_[newItemPosition]
                        // After cancel(), every pair compares as different, so the rest of the
                        // diff does no calls to the callback.
                        if (cancelled) {
                            return false
                        } else if (oldItem != null && newItem != null) {
                            return callback?.areItemsTheSame(oldItem, newItem) ?: false
                        } else {
                            // Two nulls count as the same item; one null and one non-null do not.
                            return oldItem == null && newItem == null
                        }
                    }

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        val oldItem = oldList_[oldItemPosition]
                        val newItem = newList_[newItemPosition]
                        if (cancelled) {
                            return false
                        } else if (oldItem != null && newItem != null) {
                            return callback?.areContentsTheSame(oldItem, newItem) ?: false
                        } else if (oldItem == null && newItem == null) {
                            return true
                        } else {
                            // A null next to a non-null is never reported as the same item, so
                            // DiffUtil should not ask for its contents.
                            throw AssertionError()
                        }
                    }

                    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                        val oldItem = oldList_[oldItemPosition]
                        val newItem = newList_[newItemPosition]
                        if (oldItem != null && newItem != null) {
                            return callback?.getChangePayload(oldItem, newItem)
                        } else {
                            throw AssertionError()
                        }
                    }
                })
            return Pair(newList_, result)
        }

        override fun cancel() {
            cancelled = true
        }
    }

    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {
        // Do nothing
    }

    /**
     * Submits a new list to be diffed, and displayed.
     * <p>
     * If a list is already being displayed, a diff will be computed on a background thread, which
     * will dispatch Adapter.notifyItem events on the main thread.
     *
     * @param list The new list to be displayed.
     */
    fun submitList(list: List<T>?) {
        ++submitCount
        // Captured so the async result can tell whether a newer submitList came in meanwhile.
        val runGeneration = submitCount
        // The check uses List equality. A diff still running from an earlier call will not be
        // applied, because submitCount has already been bumped.
        if (list == items) {
            // nothing to do
            return
        } else if (list != null && list.size == items.size && items.isEmpty()) {
            // nothing to do
            return
        }

        val previousList = items
        // Example: with 5 items shown, null gives notifyItemRangeRemoved(0, 5) and an empty list.
        if (list == null || list.isEmpty()) {
            disposeDiff()
            val countRemoved = items.size
            items = ArrayList()
            notifyItemRangeRemoved(0, countRemoved)
            onCurrentListChanged(previousList, items)
        } else if (items.isEmpty()) {
            disposeDiff()
            items = list
            notifyItemRangeInserted(0, list.size)
            onCurrentListChanged(previousList, items)
        } else {
            // copy old list for diff
            val oldList = ArrayList(items)
            calculateDiff(oldList, list, runGeneration)
        }
    }

    private fun calculateDiff(oldList: List<T>, newList: List<T>, runGeneration: Int) {
        // Stops any earlier diff before a new one is subscribed.
        disposeDiff()

        CallObservables.fromSyncCall(
            DiffTask(
                oldList, newList,
                diffCallback
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<List<T>, DiffUtil.DiffResult>> {
                override fun onNext(t: Pair<List<T>, DiffUtil.DiffResult>) {
                    handleResult(t)
                }

                override fun onSubscribe(disposable: Disposable) {
                    // Kept so that cancelPendingDiff or a later submit can dispose this diff.
                    this@DiffFragmentStateAdapter.disposable = disposable
                }

                fun handleResult( resultDiff: Pair<List<T>, DiffUtil.DiffResult>) {
                    // Example: submits 3 and 4 both start diffs. Result 3 arrives when submitCount
                    // is 4, so it is dropped.
                    if (submitCount == runGeneration) {
                        val previousList = items
                        // Items must be swapped before dispatching, so the adapter reports the new
                        // count while handling the update events.
                        items = resultDiff.first
                        resultDiff.second.dispatchUpdatesTo(this@DiffFragmentStateAdapter)
                        onCurrentListChanged(previousList, items)
                    }
                }

                // On error the shown list and adapter are left unchanged.
                override fun onError(e: Throwable) {
                    TaggedLogger.error(
                        "BaseFragmentStateAdapter",
                        "diff onError",
                        e
                    )
                }

                override fun onComplete() {
                    TaggedLogger.debug(
                        "BaseFragmentStateAdapter",
                        "diff onComplete.listsize:" + newList.size
                    )
                }

            })
    }
}
