/*
 * Shows a sticker picker dialog: a tab strip over a pager of sticker category pages, with a
 * progress bar in place of the pager until loading reports a result. The view model created in
 * onCreate supplies two streams: the category list, which fills the pager adapter and refreshes
 * the tabs, and a load status, which swaps the progress bar for the pager. Sticker taps from the
 * category pages, and images picked from the device, both reach the host through StickerCallback.
 * The host must call setCallback for either to arrive. Picker results come back through
 * onActivityResult, matched by the request code passed when the picker is launched.
 */
package com.dralavo.davinci.editor

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerCategoryPagerAdapter
import com.dralavo.davinci.editor.module.LoadStatus
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.widget.slidetab.SlidingTabLayout

class StickerMainFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic fun newInstance(): StickerMainFragment {
            return StickerMainFragment()
        }
    }

    private var viewModel: StickerViewModel? = null
    private var adapter: StickerCategoryPagerAdapter? = null
    /**
     * Stays null until setCallback is called; while it is null, selections and picked images are
     * dropped silently.
     */
    private var callback: StickerCallback? = null

    fun setCallback(callback: StickerCallback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment has no context yet. get() keeps the view model in this
        // fragment's ViewModelStore, so it is reused across recreation.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(context?.applicationContext as Application))
                .get(StickerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_sticker_main, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each view, so the sticker listener and categories are applied
        // to it again in observeCategories.
        adapter = StickerCategoryPagerAdapter(childFragmentManager, 1)
        this.requireView().findViewById<ViewPager>(R.id.viewPager)!!.adapter = this.adapter
        // The tabs are bound while the pager is still empty; the category observer calls update()
        // once real pages exist.
        this.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.setViewPager(this.requireView().findViewById<ViewPager>(R.id.viewPager))
        // The pager stays hidden until observeLoadState sees status 0 or 1.
        this.requireView().findViewById<ViewPager>(R.id.viewPager)!!.visibility = View.GONE
        this.requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        observeCategories()
        observeLoadState()
    }

    private fun observeCategories() {
        // Page fragments report through the adapter's listener, which forwards taps to the host
        // callback and starts the picker for the local entry.
        adapter?.setStickerSelectedListener(object : StickerListFragment.OnStickerSelectedListener {
            override fun onItemSelected(item: StickerItem) {
                callback?.onStickerSelected(item)
            }

            override fun onChooseFromLocal() {
                startImagePicker()
            }
        })
        // Observed with the view lifecycle, so this observation ends when the view is destroyed.
        viewModel?.getCategories()?.observe(viewLifecycleOwner, object : Observer<ArrayList<CategoryItem>?> {
            fun showCategories(list: List<CategoryItem>?) {
                // Null emissions are ignored, which leaves the current tabs and pages as they are.
                if (list != null) {
                    adapter?.setCategories(list)
                    this@StickerMainFragment.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.update()
                }
            }

            override fun onChanged(t: ArrayList<CategoryItem>?) {
                showCategories(t)
            }
        })
    }

    private fun startImagePicker() {
        // The last argument, 387, is the request code that onActivityResult checks for.
        DavinciServices.getImagePicker()?.startImagePickerForResult(this, 3, false, 0, true, 0f, 387)
    }

    private fun observeLoadState() {
        // Any status other than 0 or 1, including null, leaves the progress bar showing.
        viewModel?.loadCategories()?.observe(this, object : Observer<LoadStatus?> {
            fun showLoadState(loadStatus: LoadStatus?) {
                // 加载成功(0)或失败(1)后都隐藏进度条并显示内容
                when (loadStatus?.status) {
                    0 -> {
                        this@StickerMainFragment.requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                        this@StickerMainFragment.requireView().findViewById<ViewPager>(R.id.viewPager)!!.visibility = View.VISIBLE
                    }
                    1 -> {
                        this@StickerMainFragment.requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                        this@StickerMainFragment.requireView().findViewById<ViewPager>(R.id.viewPager)!!.visibility = View.VISIBLE
                    }
                }
            }

            override fun onChanged(t: LoadStatus?) {
                showLoadState(t)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. The resultCode is not checked here but passed to
        // parseImagePickerResult, and only a non-null path reaches the callback.
        if (requestCode == 387) {
            val pickResult = DavinciServices.getImagePicker()?.parseImagePickerResult(requestCode, resultCode, data)
            if (pickResult != null) {
                callback?.onChooseStickerFromAlbum(pickResult)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to receive the outcome of the picker.
     */
    interface StickerCallback {
        /**
         * 选择了一个贴纸
         */
        fun onStickerSelected(item: StickerItem)
        /**
         * 从相册选择了一张图片，传递进来的是图片path
         */
        fun onChooseStickerFromAlbum(imagePath: String?)
    }
}
