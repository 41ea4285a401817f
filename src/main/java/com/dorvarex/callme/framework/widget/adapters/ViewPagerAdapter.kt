/*
 * Serves a list of RecyclerView pages to a ViewPager. Each page view is also its own page key, so
 * isViewFromObject matches pages by equality.
 */
package com.dorvarex.callme.framework.widget.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

/**
@description ... ViewPager 适配器
 */

class ViewPagerAdapter : PagerAdapter() {
    private var views: List<RecyclerView> = emptyList()

    // 页面标题
    private var titles: List<String>? = null

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(views[position])
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Returns null when no titles are set; otherwise titles needs an entry for every position,
        // or this throws.
        return titles?.let { it[position] }
    }
}
