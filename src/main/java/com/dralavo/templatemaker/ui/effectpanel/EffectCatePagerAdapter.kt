/*
 * Shows one ViewPager page per effect category, each a TmEffectItemFragment built from the
 * category's type and titled with its name. Assigning effectCateList refreshes the pager.
 */
package com.dralavo.templatemaker.ui.effectpanel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dralavo.templatemaker.bean.EffectCate

class EffectCatePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    var effectCateList: List<EffectCate> = ArrayList()
            set(value) {
                field = value
                this.notifyDataSetChanged()
            }

    override fun getItem(position: Int): Fragment {
        val effectCate = effectCateList[position]
        return TmEffectItemFragment.newInstance(effectCate.type)
    }

    override fun getCount(): Int {
        return effectCateList.size
    }

    override fun getItemId(position: Int): Long {
        // Puts the position in the high 32 bits and the type's hash, masked to unsigned, in the
        // low 32. For example, position 2 with hash -1 gives 0x2FFFFFFFF.
        val typeHash = effectCateList[position].type.hashCode().toLong() and 0xffffffffL
        return (position.toLong() shl 32) or typeHash
    }

    /**
     * Every page reports POSITION_NONE, so each data change rebuilds all pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return effectCateList[position].name
    }
}
