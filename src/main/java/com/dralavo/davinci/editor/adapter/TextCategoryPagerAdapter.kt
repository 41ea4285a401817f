/*
 * Supplies TextListFragment pages for text-effect categories and relays two groups of callbacks to
 * two listeners that are set separately. Text-effect picks go to textSelectedListener, and color
 * and text edits go to textColorListener. Each created page gets this adapter as its listener, and
 * destroyItem removes it again when the pager discards the page.
 */
package com.dralavo.davinci.editor.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.TextColorFragment
import com.dralavo.davinci.editor.TextListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.TextItem

/**
 * 文字分类Adapter
 */
class TextCategoryPagerAdapter protected constructor() :
    k(null),
    TextColorFragment.OnTextColorChangedListener,
    TextListFragment.OnTextSelectedListener {

    /**
     * While this is null the pager sees zero pages, but getPageTitle and getItem use !! on it and
     * throw if they are called in that state.
     */
    private var categories: ArrayList<CategoryItem>? = null

    var textSelectedListener: TextListFragment.OnTextSelectedListener? = null
    var textColorListener: TextColorFragment.OnTextColorChangedListener? = null

    override fun getCount(): Int {
        return categories?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories!![position].cateName
    }

    override fun getItem(position: Int): Fragment {
        val cateId = categories!![position].cateId
        val textFragment = TextListFragment.newInstance(cateId ?: "null", position == 0)
        textFragment.setListener(this)
        return textFragment
    }

    /**
     * Runs the base removal first and then clears the listener, so a discarded fragment no longer
     * calls into this adapter. Both fragment kinds are handled here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        super.destroyItem(container, position, any)
        when (any) {
            is TextColorFragment -> {
                any.setListener(null)
            }
            is TextListFragment -> {
                any.setListener(null)
            }
        }
    }

    /**
     * Each callback below does nothing while its outer listener is null.
     */
    override fun onTextEffectItemSelected(item: TextItem) {
        textSelectedListener?.onTextEffectItemSelected(item)
    }

    override fun onBgColorChanged(color: Int) {
        textColorListener?.onBgColorChanged(color)
    }

    override fun onTextColorChanged(color: Int) {
        textColorListener?.onTextColorChanged(color)
    }

    override fun onTextChanged(content: String) {
        textColorListener?.onTextChanged(content)
    }
}
