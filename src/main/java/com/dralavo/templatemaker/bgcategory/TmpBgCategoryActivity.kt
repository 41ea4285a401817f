/*
 * Shows background-video categories as tabbed pages and lets the user upload their own background
 * video. initData shows loading and asks TmpBgViewModel for categories. The observer set in
 * initListener then either fills the pager adapter and tabs or shows an inflated error view whose
 * click retries. Upload takes two activity results: the picker result (request 925) starts a
 * cropper that writes to cropResultPath, and the crop result (request 1224) posts that path and
 * opens the template maker with it.
 */
package com.dralavo.templatemaker.bgcategory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.ai.fly.biz.base.BizBaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bgcategory.bean.BgCategoryListResponse
import com.dralavo.templatemaker.bgcategory.widget.TmpBgCategoryToolbar
import com.dralavo.templatemaker.post.bean.BgVideoPostParam
import com.dralavo.widget.MultiStatusView
import com.dralavo.yyvodplayer.manager.VideoPrepareManager

/**
 * 背景模板分类
 */
@Route(path = "/template/category")
class TmpBgCategoryActivity : BizBaseActivity(), View.OnClickListener {

    private var multiStatusView: MultiStatusView? = null
    private var pagerAdapter: TmpBgCategoryPagerAdapter? = null
    /**
     * Created on first use; initListener and loadCategories share it, so a reload from the error
     * view feeds the same bgCategories observer.
     */
    private val viewModel by lazy { ViewModelProviders.of(this)[TmpBgViewModel::class.java] }

    /**
     * Output path set in startVideoCrop before the cropper starts; onActivityResult reads it back
     * when the crop succeeds, so it must be set before request 1224 returns.
     */
    private var cropResultPath: String? = null

    companion object TmpBgCategoryLauncher {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TmpBgCategoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 加载布局
     */
    override fun getLayoutId(): Int = R.layout.activity_tmp_bg_choose

    /**
     * 初始化view
     */
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        val toolbar = findViewById<Toolbar>(R.id.toolbarView)
        setupToolbar(toolbar)
        pagerAdapter = TmpBgCategoryPagerAdapter(supportFragmentManager)
        val contentViewPager = findViewById<ViewPager>(R.id.contentViewPager)
        contentViewPager.adapter = pagerAdapter
    }

    /**
     * 初始化数据
     */
    override fun initData(bundle: Bundle?) {
        val toolbarView = findViewById<TmpBgCategoryToolbar>(R.id.toolbarView)
        toolbarView?.title = getString(R.string.tmp_bg_choose)
        // The default navigation icon is removed; closing goes through the backBtn click handled
        // in onClick.
        findViewById<TmpBgCategoryToolbar>(R.id.toolbarView)!!.navigationIcon = null
        showLoading()
        loadCategories()
    }

    private fun loadCategories() {
        viewModel.loadBgCategories()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 925 is the picker started from onClick; every other code falls into the crop
        // branch, which only acts for 1224.
        if (requestCode == 925) {
            val videoPaths: String? =
                ComponentRegistry.getComponent(IMediaPicker::class.java)?.parseMediaResult(requestCode, resultCode, data)
            // A null or empty parse result ends handling here, before the mp4 check.
            if (videoPaths.isNullOrEmpty()) {
                return
            }
            if (isMp4File(videoPaths)) {
                //开始裁剪
                startVideoCrop(videoPaths)
            }

        } else { // crop
            val component = ComponentRegistry.getComponent(IMediaPicker::class.java)
            val videoCropResult: Int? = component?.parseVideoCropResult(requestCode, resultCode, data)
            if (videoCropResult == Activity.RESULT_OK && requestCode == 1224) {
                //视频选择好之后，通知服务端
                val bgPostParam = BgVideoPostParam("", -1, "", cropResultPath, "")
                viewModel.postBgVideo2(bgPostParam)
                //跳转到草稿箱
                cropResultPath?.let {
                    // Reached only when cropResultPath is non-null; the session is built from the
                    // cropped file.
                    val sessionConfig = TemplateSessionConfig.Builder(0, it).build()
                    TemplateMakerLauncher.launch(this, sessionConfig)
                }
            }
        }
    }

    private fun startVideoCrop(videoPath: String) {
        val cacheFileByName = AppCacheFileUtil.getCacheFileByName("temp")
        cropResultPath = cacheFileByName.absolutePath + "${System.currentTimeMillis()}.mp4"
        // Request code 1224 here is the one onActivityResult checks for a successful crop.
        ComponentRegistry.getComponent(IMediaPicker::class.java)
            ?.startVideoCropperForResult(
                this, videoPath, cropResultPath, 1000 * 10, 1000 * 30, 544, 960, 3, 0, 1224
            )
    }


    //判断是否是mp4文件
    private fun isMp4File(path: String?): Boolean {
        // Case-insensitive suffix test: "clip.MP4" gives true, while "clip.mov" and null give
        // false.
        if (path?.toLowerCase()?.endsWith(".mp4") == true) {
            return true
        }
        return false
    }


    override fun onClick(v: View?) {
        // Views are looked up on each click and compared with the clicked view.
        if (v == findViewById<View>(R.id.backBtn)) {
            finish()
        } else if (v == findViewById<View>(R.id.rightMenuIv)) {
            StatisticsManager.getInstance().onEvent("BgVideoUploadClick")
            ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.startVideoPickerWithoutCameraForResult(
                    this, 10000, arrayOf("mp4"), resources.getString(R.string.tmp_effect_select_background_video), 925
                )
        }
    }

    /**
     *  初始化监听
     */
    override fun initListener() {
        findViewById<TmpBgCategoryToolbar>(R.id.toolbarView)?.findViewById<View>(R.id.rightMenuIv)?.setOnClickListener(this)
        findViewById<TmpBgCategoryToolbar>(R.id.toolbarView)?.findViewById<View>(R.id.backBtn)?.setOnClickListener(this)
        viewModel.bgCategories.observe(this, Observer { response: BgCategoryListResponse? ->
            hideLoading()
            // Error case: a null response, a null or negative code, or null categories; for
            // example, code -1 shows the error view even when categories are present.
            if (response?.code == null || response.code < 0 || response.categories == null) {
                if (multiStatusView == null) {
                    // The stub is inflated only once; later failures reuse the same view and click
                    // listener.
                    multiStatusView = findViewById<ViewStub>(R.id.multiStatusViewStub)!!.inflate() as MultiStatusView?
                    multiStatusView?.setOnClickListener {
                        // Retry switches the status view to another state and asks the view model
                        // again; the observer handles the new result.
                        multiStatusView?.status = 1
                        loadCategories()
                    }
                }
                multiStatusView?.apply {
                    setErrorText(R.string.app_load_failed)
                    setEmptyText(R.string.app_empty_status)
                    status = 2
                    visibility = View.VISIBLE
                }
            } else {
                val categories = response.categories ?: return@Observer
                multiStatusView?.visibility = View.GONE
                pagerAdapter?.setCategories(categories)
                // Passing false means tabs are not rebuilt automatically on adapter changes, so
                // this call after each setCategories rebuilds them.
                findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.contentViewPager), false)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any pending video prepare in the shared VideoPrepareManager is cancelled when the screen
        // goes away.
        VideoPrepareManager.getInstance().cancelPrepare()
    }

}
