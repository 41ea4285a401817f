/*
 * Supplies the detail pager's pages from an IVideoData list held by DiffFragmentStateAdapter, with
 * item identity decided by id(). Each position becomes a TmpBgVideoDetailFragment built from the
 * category given to setCategory and the item at that position. List-change notifications are
 * forwarded to the listener the activity registers.
 */
package com.dralavo.templatemaker.bgcategory.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import com.dralavo.templatemaker.bean.IVideoData

class TmpBgCategoryDetailPagerAdapter(private val fragmentActivity: FragmentActivity) :
    DiffFragmentStateAdapter<IVideoData>(fragmentActivity) {
    private var category: String? = null
    private var pageListListener: PageListChangeListener? = null
    /**
     * Returns an empty list whenever the stored items are not an ArrayList, and then getItemCount
     * is 0.
     */
    fun getCurrentItems() = getItems() as? ArrayList<IVideoData> ?: arrayListOf()
    private var currentList = arrayListOf<IVideoData>()

    /**
     * Both checks compare only id(), so an item whose id is unchanged counts as unchanged even if
     * its other data differ.
     */
    private val diffCallback3 = object : DiffUtil.ItemCallback<IVideoData>() {
        override fun areItemsTheSame(oldItem: IVideoData, newItem: IVideoData): Boolean {
            return oldItem.id() == newItem.id()
        }

        override fun areContentsTheSame(oldItem: IVideoData, newItem: IVideoData): Boolean {
            return areItemsTheSame(oldItem, newItem)
        }

    }

    init {
        setDiffCallback(diffCallback3)
    }

    fun setCategory(category: String?) {
        this.category = category
    }

    fun setPageListChangeListener(pageListListener: PageListChangeListener) {
        this.pageListListener = pageListListener
    }

    override fun getItemCount() = getCurrentItems().size

    override fun createFragment(position: Int): Fragment {
        // A null category is passed on as an empty string.
        val cate = category ?: ""
        return TmpBgVideoDetailFragment.newInstance(
            cate,
            getCurrentItems()[position]
        )
    }

    /**
     * Page ids are video ids, and 0 is used for positions outside the list.
     */
    override fun getItemId(position: Int): Long {
        return getVideo(position)?.id() ?: 0L
    }

    /**
     * Answers from the current list, so the pager can tell which of its existing fragments still
     * have a matching item.
     */
    override fun containsItem(itemId: Long): Boolean {
        return containsVideoId(itemId)
    }

    fun getVideo(position: Int) =
        if (position in 0 until getCurrentItems().size) getCurrentItems()[position] else null

    private fun containsVideoId(videoId: Long): Boolean {
        return getCurrentItems().any { it.id() == videoId }
    }

    override fun onCurrentListChanged(
        previousList: List<IVideoData>,
        currentList: List<IVideoData>
    ) {
        // This call is what clears the activity's loading flag after each submit.
        pageListListener?.onCurrentListChanged(previousList, currentList)
    }


    interface PageListChangeListener {
        fun onCurrentListChanged(
            previousList: List<IVideoData>, currentList: List<IVideoData>
        )
    }

    companion object

}
