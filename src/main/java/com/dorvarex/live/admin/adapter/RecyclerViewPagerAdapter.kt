/*
 * Feeds a ViewPager with RecyclerView pages. instantiateItem adds the page to the container and
 * returns that same view as its key, so isViewFromObject matches by equality and destroyItem
 * removes the page again.
 */
package com.dorvarex.live.admin.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class RecyclerViewPagerAdapter : PagerAdapter() {

    private var pages: List<RecyclerView>? = null

    override fun getCount(): Int {
        // With pages null the pager shows zero pages.
        return pages?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages?.get(position))
        return pages?.get(position) as View
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pages?.get(position))
    }
}
