/*
 * Pages a list of items in a ViewPager, building a fresh CardPageView for each page. setItems
 * replaces the list and triggers a refresh, and getItemPosition reports every page as gone so all
 * pages are rebuilt. Each page gets the shared report listener and its item and position, and the
 * page object is the view itself.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.guestclient.live.view.CardPageView
import com.dorvarex.guestclient.live.view.ILiveReportListener

class LivePagerAdapter<T> constructor(private val context: Context, private val reportListener: ILiveReportListener<T>?) : PagerAdapter() {

    private var items: ArrayList<T>? = null

    /**
     * Keeps the list passed in rather than a copy, so later changes to it show up only after
     * another notifyDataSetChanged.
     */
    fun setItems(data: ArrayList<T>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = CardPageView<T>(context)
        view.setLiveReportListener(reportListener)
        // When no list has been set, bindData receives null for the item.
        val item = if (items == null) null else items!![position]
        view.bindData(item, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
     * instantiated pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
