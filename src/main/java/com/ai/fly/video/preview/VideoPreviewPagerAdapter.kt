package com.ai.fly.video.preview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil

import com.ai.fly.base.wup.VF.MomentWrap

class VideoPreviewPagerAdapter(activity: FragmentActivity) : DiffFragmentStateAdapter<MomentWrap>(activity) {

    /**
     * Must be set before the first createFragment call, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var enterFrom: String

    private var pageListListener: PageListChangeListener? = null

    private var momentList: ArrayList<MomentWrap> = ArrayList()

    private val diffCallback2: DiffUtil.ItemCallback<MomentWrap> = object : DiffUtil.ItemCallback<MomentWrap>() {
        override fun areItemsTheSame(oldItem: MomentWrap, newItem: MomentWrap): Boolean {
            return oldItem.lMomId == newItem.lMomId
        }

        override fun areContentsTheSame(oldItem: MomentWrap, newItem: MomentWrap): Boolean {
            // Contents count as equal whenever the ids match, so a moment that keeps its id is
            // never reported as changed and its page is not rebuilt.
            return areItemsTheSame(oldItem, newItem)
        }
    }

    private val activity = activity

    init {
        setDiffCallback(diffCallback2)
    }

    fun setPageListListener(listener: PageListChangeListener?) {
        pageListListener = listener
    }

    /**
     * A current list that is not an ArrayList reads as empty here, giving an item count of 0.
     */
    fun currentMoments() = (getCurrentList() as? ArrayList<MomentWrap>) ?: arrayListOf()

    override fun getItemCount(): Int = currentMoments().size

    override fun createFragment(position: Int): Fragment {
        return VideoPreviewFragment.newInstance(enterFrom, currentMoments()[position])
    }

    /**
     * Provide a new id for the given position. The ids must be stable across insertions, deletions
     * and reorders, so that [Fragment]'s that are currently saved (using
     * [androidx.fragment.app.FragmentManager.saveFragmentInstanceState]) can be matched with the items in the new data
     * set.
     */
    override fun getItemId(position: Int): Long {
        // The moment id doubles as the stable item id; containsItem must agree with it so saved
        // fragments are matched by id.
        return currentMoments()[position].lMomId
    }

    /**
     * Returns true if the current list contains a moment with the given [itemId].
     */
    override fun containsItem(itemId: Long): Boolean {
        // Linear scan of the current list on each call.
        return hasMomentId(itemId)
    }

    fun getItem(pos: Int):MomentWrap? {
        // Out-of-range positions give null instead of throwing.
        return if (pos >= 0 && pos < currentMoments().size) currentMoments()[pos] else null
    }

    private fun hasMomentId(momentId: Long): Boolean {
        return currentMoments().any { it.lMomId == momentId }
    }

    override fun onCurrentListChanged2(previousList: List<MomentWrap>, currentList: List<MomentWrap>) {
        pageListListener?.onCurrentListChanged(previousList, currentList)
    }

    interface PageListChangeListener {
        fun onCurrentListChanged(
            previousList: List<MomentWrap>,
            currentList: List<MomentWrap>
        )
    }

    companion object
}
