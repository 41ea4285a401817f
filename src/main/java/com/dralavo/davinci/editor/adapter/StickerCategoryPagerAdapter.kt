/*
 * Shows one StickerListFragment page per sticker category and passes item picks and requests to
 * choose from local storage on to one outer listener. setCategories builds the page list, and
 * getItem makes each page report to this adapter. The adapter then forwards each call to the
 * listener last set.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.StickerListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.StickerItem

/**
 * 贴纸列表Adapter
 */
class StickerCategoryPagerAdapter(
    fm: FragmentManager,
    behavior: Int
) :
    FragmentStatePagerAdapter(fm, behavior), StickerListFragment.OnStickerSelectedListener {

    /**
     * Stays null until set, and until then the forwarding callbacks below have no effect.
     */
    private var stickerSelectedListener: StickerListFragment.OnStickerSelectedListener? = null

    fun setStickerSelectedListener(listener: StickerListFragment.OnStickerSelectedListener) {
        stickerSelectedListener = listener
    }

    override fun onItemSelected(item: StickerItem) {
        stickerSelectedListener?.onItemSelected(item)
    }

    override fun onChooseFromLocal() {
        stickerSelectedListener?.onChooseFromLocal()
    }

    private val categories = ArrayList<CategoryItem>()

    fun setCategories(list: List<CategoryItem>?) {
        categories.clear()
        if (list != null && list.isNotEmpty()) {
            categories.addAll(list.filter { it.cateId != null && it.cateName != null })
        }
        // Also called when the list is null or empty, which clears every page.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].cateName
    }

    /**
     * The categories list holds only entries that had a non-null id and name when setCategories
     * added them, and page 0 alone gets true as the second argument.
     */
    override fun getItem(position: Int): Fragment {
        val cateId = categories[position].cateId
        val fragment =
            StickerListFragment.newInstance(cateId ?: "null", position == 0)
        fragment.setOnStickerSelectedListener(this)
        return fragment
    }
}
