/*
 * Feeds a ViewPager with pages whose views live in each GalleryBrowserBean rather than being
 * inflated here. Video pages show a play control and report their position to callback when
 * clicked; other pages hide the control. instantiateItem returns the page view itself as the key,
 * which isViewFromObject compares by equality. destroyItem detaches that same view by position.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.personal.callback.PhotoBrowserCallback
import com.dorvarex.callme.personal.model.GalleryBrowserBean

class PhotoBrowserPagerAdapter(private val pages: MutableList<GalleryBrowserBean>) : PagerAdapter() {

    companion object

    var callback: PhotoBrowserCallback? = null

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        Logger.log("PhotoBrowserPageAdapter", "getCount "+pages.size);
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var galleryBrowserBean = pages[position]
        Logger.log("PhotoBrowserPageAdapter", "isVideo:" + galleryBrowserBean.isVideo)
        if(galleryBrowserBean.isVideo) {
            galleryBrowserBean.pageView.setPlayVisibility(View.VISIBLE)
            // The listener captures this position, so the callback receives the index the page had
            // when it was instantiated.
            galleryBrowserBean.pageView.setOnClikListioner(object:View.OnClickListener {
                override fun onClick(pv: View?) {
                    callback?.selectItem(position)
                }
            })
        } else {
            galleryBrowserBean.pageView.setPlayVisibility(View.INVISIBLE)
        }
        // A view can have only one parent, so destroyItem must remove the view before this page is
        // instantiated again.
        container.addView(galleryBrowserBean.pageView)
        return galleryBrowserBean.pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view is looked up by position rather than through obj, so pages must not change
        // index while a page is attached.
        container.removeView(pages[position].pageView)
    }
}
