/*
 * Turns a list of TmpBgCategory into one TmpBgCategoryFragment page per category, titled by its
 * name.
 */
package com.dralavo.templatemaker.bgcategory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dralavo.templatemaker.bgcategory.bean.TmpBgCategory

/**
 * 每个页面
 */
internal class TmpBgCategoryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    private var categories: MutableList<TmpBgCategory> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return TmpBgCategoryFragment.newInstance(categories[position])
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].name
    }

    /**
     * Keeps the given list itself rather than a copy, then notifies so the pager recounts pages;
     * an empty list gives zero pages.
     */
    fun setCategories(categoryList: MutableList<TmpBgCategory>) {
        categories = categoryList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return categories.size
    }
}
