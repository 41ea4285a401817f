/*
 * Pages through a fixed list of views that are already built. instantiateItem adds the view at a
 * position to the container and returns that view as its key, and destroyItem removes it again.
 */
package com.selnovel.live.gift.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import kotlin.TypeCastException

class GiftPagerAdapter(viewList: List<View>) : PagerAdapter() {
    private var pages: List<View>? = viewList
    override fun getCount(): Int {
        return pages?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The keys are the page views themselves, so a key matches only its own view.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages?.get(position))
        return pages?.get(position) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pages?.get(position))
    }
}
