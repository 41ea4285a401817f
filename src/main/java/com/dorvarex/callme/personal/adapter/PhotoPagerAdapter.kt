/*
 * Pages through a list of ImageViews, adding each one to the pager container when needed and
 * removing it when destroyed. Each view also serves as its own page key.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.callme.framework.log.Logger

class PhotoPagerAdapter(private val pages: MutableList<ImageView>) : PagerAdapter() {

    companion object {}

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        Logger.log("PhotoPageAdapter", "getCount "+pages.size);
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var imageView = pages[position]
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
     * pages, so edits to pages show up.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
