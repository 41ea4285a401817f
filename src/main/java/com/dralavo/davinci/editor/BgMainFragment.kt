/*
 * Hosts the background picker as a dialog, with a tab strip and a pager that has one page per
 * category, and turns the pages' list events into BgCallback calls. onViewCreated builds the pager
 * and hides it behind a progress bar. observeData then sets up the page listener, the category
 * list and tab reporting, while observeState shows the pager once loading categories reports
 * status 0 or 1. Choosing from the album goes through the image picker with request code 1003,
 * which onActivityResult matches to deliver the picked path.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.davinci.R
import com.dralavo.davinci.util.StatisticsReporter
import com.dralavo.davinci.editor.adapter.BgCategoryPagerAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import kotlinx.android.synthetic.main.de_fragment_bg_main.*

class BgMainFragment : BaseDialogFragment() {

    interface BgCallback {

        /**
         * init is true only for the first item a category list reports when it loads, and false
         * for items the user clicks.
         */
        fun onBgSelected(item: BgItem, init: Boolean)

        fun onRemoveBgItemClick()

        fun onChooseBgFromAlbum(path: String)

    }

    private var callback: BgCallback? = null

    fun setCallback(callback: BgCallback) {
        this.callback = callback
    }

    private var viewModel: BackgroundViewModel? = null
    private var pagerAdapter: BgCategoryPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The owner is this fragment, so this view model is separate from the one each
        // BgListFragment gets for itself.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application))
            .get(BackgroundViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_bg_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = BgCategoryPagerAdapter(childFragmentManager, 1)
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        viewPager.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        observeData()
        observeState()
    }

    private fun observeData() {
        pagerAdapter?.setBgSelectedListener(object : BgListFragment.OnBgSelectedListener {
            override fun onFirstItemLoaded(item: BgItem) {
                // 默认选中第一项
                callback?.onBgSelected(item, true)
            }

            override fun onItemSelected(item: BgItem) {
                callback?.onBgSelected(item, false)
            }

            override fun onClearBgClicked() {
                callback?.onRemoveBgItemClick()
            }

            override fun onChooseFromLocal() {
                // 1003 must stay equal to the request code checked in onActivityResult.
                DavinciServices.getImagePicker()?.startImagePickerForResult(this@BgMainFragment,
                    3, false, 0, true, 0.0f, 1003)
            }

        })
        viewModel?.getCategories()?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                pagerAdapter?.setCategories(it)
                // Refreshes the tabs from the pager adapter after its categories change.
                tabLayout.notifyDataSetChanged()
            }
        })
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Reports the title of the selected tab; the !! needs the adapter to return a
                // title for every position.
                StatisticsReporter
                    .onEventWithValue("DavinciBgSelectCategoryClick", pagerAdapter?.getPageTitle(position)?.toString()!!)
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    private fun observeState() {
        // Statuses 0 and 1 both swap the progress bar for the pager; any other status leaves the
        // progress bar showing.
        viewModel?.loadCategories()?.observe(this, Observer {
            when (it?.status) {
                0, 1 -> {
                    progressBar.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1003) {
            // If the picker returns no path, the callback is not called.
            DavinciServices.getImagePicker()?.parseImagePickerResult(requestCode, resultCode, data)?.let {
                callback?.onChooseBgFromAlbum(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = BgMainFragment()
    }
}
