/*
 * Shows a list of resources as ViewPager pages, opening at a given index. buildPages turns the
 * first six list entries that have a URL into PageBrowserView pages, kept in two parallel lists so
 * a page index also finds its Resource. Type 2 resources are flagged as video; their preview image
 * URL arrives later through a callback, which then updates the page. Tapping a page adds
 * PlayVideoFragment over the content with that resource's URL.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.PhotoBrowserPagerAdapter
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.PhotoBrowserCallback
import com.dorvarex.callme.personal.model.GalleryBrowserBean
import com.dorvarex.callme.personal.model.Resource
import com.dorvarex.callme.personal.upload.AccountNavigator
import com.dorvarex.callme.personal.widget.PageBrowserView

class BrowserPhotoFragment : BaseFragment2() {
    /**
     * Index of the first page shown. It is applied to the ViewPager after the adapter is set.
     */
    private var currentPosition = 0

    /**
     * Readable from outside but created only in initViews.
     */
    var adapter: PhotoBrowserPagerAdapter? = null
        private set

    /**
     * Same index as pageResources: entry i of each list belongs to page i.
     */
    private val browserBeans: MutableList<GalleryBrowserBean> = arrayListOf()
    private val pageResources: MutableList<Resource> = arrayListOf()
    var anchorResourceList: List<Resource> = arrayListOf()

    companion object {

        // Values go into fields, not arguments.
        fun newInstance(anchorResourceList: List<Resource>, position: Int): BrowserPhotoFragment {
            val fragment = BrowserPhotoFragment()
            fragment.setCurrentPosition(position)
            fragment.anchorResourceList = anchorResourceList
            return fragment
        }
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_browser_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        // The adapter is still null here, so the refresh calls inside buildPages do nothing on
        // this pass. The adapter is then built over the filled browserBeans.
        buildPages()

        requireView().findViewById<FrameLayout>(R.id.browser_photo_back).setOnClickListener {
            Logger.i("EditNickNameFragment", "browser_photo_back")
            activity?.finish()
        }

        activity?.run {

            // Created only while attached to an activity; otherwise the pager receives a null
            // adapter.
            adapter = PhotoBrowserPagerAdapter(browserBeans)
            adapter?.run {
                callback = object : PhotoBrowserCallback {
                    override fun selectItem(position: Int) {
                        val transaction = supportFragmentManager.beginTransaction()
                        // position indexes the pages, which skip resources with a null url.
                        val resource = pageResources[position]
                        val url = resource.url
                        transaction
                            .add(
                                android.R.id.content,
                                PlayVideoFragment.create(url.orEmpty()),
                                "PlayVideoFragment"
                            )
                            .addToBackStack("PlayVideoFragment")
                            .commit()
                    }
                }
            }
        }

        requireView().findViewById<ViewPager>(R.id.browser_photo_vp).adapter = adapter

        // The position counts built pages, not list entries. If entry 1 has a null URL, position 2
        // shows entry 3.
        requireView().findViewById<ViewPager>(R.id.browser_photo_vp).currentItem = currentPosition

        adapter?.notifyDataSetChanged()
    }

    private fun buildPages() {
        // Finishing is only requested; the loop below simply does nothing on an empty list.
        if (anchorResourceList.isEmpty()) {
            activity?.finish()
        }
        anchorResourceList.forEachIndexed { index, resource ->
            // at most six pages are shown
            if (index >= 6) {
                // Non-local return ends all of buildPages. Indices count the original list, so
                // null-URL entries within the first six leave fewer than six pages.
                return
            }
            val bean = GalleryBrowserBean()
            bean.isVideo = false
            val url = resource.url
            url?.let {
                // Requires the fragment to be attached, since context is forced non-null.
                val view = PageBrowserView(context!!)
                pageResources.add(resource)
                if (resource.type == 2) {
                    Logger.i("BrowserPhotoFragment", "url:${resource.url}")
                    bean.isVideo = true
                    bean.pageView = view
                    context?.let {
                        // Until this callback fires, the video page has no image. It then sets the
                        // URL on the same view and refreshes the adapter.
                        AccountNavigator.getVideoFrameUrl(it, url, object : GetUrlCallback {

                            override fun getUrl(videoUrl: String) {
                                Logger.i("BrowserPhotoFragment", "frameUrl:${videoUrl}")
                                view.setUrl(videoUrl)
                                adapter?.notifyDataSetChanged()
                            }
                        })
                    }
                    // The bean is added right away so pages stay aligned with pageResources.
                    browserBeans.add(bean)
                } else {
                    Logger.i("BrowserPhotoFragment", "url:${url}")
                    view.setUrl(url)
                    bean.pageView = view
                    browserBeans.add(bean)
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
