/*
 * Supplies ViewPager2 with one VideoLookFragment per moment and uses each moment's lMomId as its
 * stable item id. Because getItemId is overridden, containsItem must answer for the same ids, or
 * the adapter could not tell which saved fragments still belong. Assigning momentListData replaces
 * the whole list and refreshes every page, while removeMoment removes one page.
 */
package com.ai.fly.video.look

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ai.fly.base.wup.VF.MomentWrap

class VideoLookPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    var momentListData: ArrayList<MomentWrap> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Must be set before the first page is created, or createFragment throws.
     */
    lateinit var enterFrom: String

    override fun getItemCount(): Int = momentListData.size

    override fun createFragment(position: Int): Fragment {
        return VideoLookFragment.newInstance(enterFrom, momentListData[position])
    }

    override fun getItemId(position: Int): Long = momentListData[position].lMomId

    override fun containsItem(itemId: Long): Boolean = containsMomentId(itemId)

    private fun containsMomentId(momId: Long) = momentListData.any { it.lMomId == momId }

    /**
     * indexOf and remove both match by equality, so they hit the same first equal element, and the
     * page after it shifts into its slot.
     */
    fun removeMoment(momentWrap: MomentWrap) {
        val index = momentListData.indexOf(momentWrap)
        if (index >= 0) {
            momentListData.remove(momentWrap)
            notifyItemRemoved(index)
        }
    }

    /**
     * Works on id lists only, so a moment whose id is unchanged counts as the same item with the
     * same contents.
     */
    class MomentDiffCallback(private val oldList: List<Long>, private val newList: List<Long>) : DiffUtil.Callback() {

        // size of the old id list
        override fun getOldListSize(): Int {
            return oldList.size
        }

        // size of the new id list
        override fun getNewListSize(): Int {
            return newList.size
        }

        // items match when their ids are equal
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * Compares ids again, so a change inside a moment is never reported as a content change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(oldItemPosition, newItemPosition)
        }

    }
}
