/*
 * Shows one BgListFragment page per background category and passes each page's selection callbacks
 * on to a single outer listener. setCategories fills the page list, and the pager then calls
 * getItem for each position. Every created fragment reports to this adapter, which forwards the
 * call to the listener most recently given to setBgSelectedListener.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.BgListFragment
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.CategoryItem

/**
 * 背景分类Adapter
 */
class BgCategoryPagerAdapter(
    fm: FragmentManager,
    behavior: Int
) :
    FragmentStatePagerAdapter(fm, behavior), BgListFragment.OnBgSelectedListener {

    /**
     * Stays null until setBgSelectedListener is called, and until then every forwarding callback
     * below does nothing.
     */
    private var bgSelectedListener: BgListFragment.OnBgSelectedListener? = null

    fun setBgSelectedListener(listener: BgListFragment.OnBgSelectedListener) {
        bgSelectedListener = listener
    }

    override fun onItemSelected(item: BgItem) {
        bgSelectedListener?.onItemSelected(item)
    }

    override fun onClearBgClicked() {
        bgSelectedListener?.onClearBgClicked()
    }

    override fun onChooseFromLocal() {
        bgSelectedListener?.onChooseFromLocal()
    }

    override fun onFirstItemLoaded(item: BgItem) {
        bgSelectedListener?.onFirstItemLoaded(item)
    }

    /**
     * Holds only categories whose id and name are both present, kept in the order given.
     */
    private val categories = ArrayList<CategoryItem>()

    fun setCategories(list: List<CategoryItem>?) {
        categories.clear()
        if (list != null && list.isNotEmpty()) {
            categories.addAll(list.filter { it.cateId != null && it.cateName != null })
        }
        // Also runs for a null or empty list, so the pager drops every page in that case.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].cateName
    }

    override fun getItem(position: Int): Fragment {
        val cateId = categories[position].cateId
        val fragment =
            BgListFragment.newInstance(cateId ?: "null", position == 0)
        // Each new page reports back through this adapter rather than straight to the outer
        // listener, so a later setBgSelectedListener call also reaches pages that already exist.
        fragment.setOnBgSelectedListener(this)
        return fragment
    }
}
