/*
 * Shows a category's background videos in a full-screen vertical pager and keeps fetching further
 * pages while the user swipes. Launcher.start puts the list in ValueStore under a random key and
 * passes that key and the paging state as extras. initData reads them back, fills the adapter and
 * jumps to the item whose id matches. Near the end of the list, or when the refresh layout asks
 * for more, loadNextPage requests the next page; the observer appends it and resubmits. Each page
 * change prepares up to five following videos, and onDestroy releases the player, removes the
 * stored list and resets the shared prepare manager.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.base.service.CommonService
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.material.component.bgcategory.detail.IVideoPerformer
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ValueStore
import com.bi.basesdk.config.SpeedUpConfig
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.network.NetworkUtils
import com.dralavo.log.Logs
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.utils.toPrepareDataList
import com.dralavo.yyvodplayer.config.PlayerConfigBuilder
import com.dralavo.yyvodplayer.manager.IPrepareData
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import com.dralavo.yyvodplayer.performer.ClickablePlayer
import com.yy.transvod.download.CronetConfig
import com.yy.transvod.yyplayer.YYPlayerProtocol
import kotlinx.android.synthetic.main.activity_tmpbg_category_detail.*
import java.util.UUID

class TmpBgCategoryDetailActivity : BizBaseActivity(), IVideoPerformer {
    /**
     * Fetched lazily, on the first access from the observer or from loadNextPage.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgViewModel::class.java)
    }
    /**
     * Key of the ValueStore entry holding the launch list; kept so onDestroy can remove that
     * entry.
     */
    private var listKey: String? = null

    private var pagerAdapter: TmpBgCategoryDetailPagerAdapter? = null

    override fun getLayoutId() = R.layout.activity_tmpbg_category_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 28 the window may draw into short-edge display cutouts; the attributes are
        // copied, changed and assigned back so the window applies them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }
    }

    /**
     * On M and later this adds the fullscreen flag to the existing system UI flags without
     * dropping them. onResume calls it, so it is reapplied each time the screen returns.
     */
    private fun setFullScreen() {
        val uiOptions = window.decorView.systemUiVisibility
        val decor = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.systemUiVisibility = uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private var currentCategory: String? = null
    /**
     * Gates loadNextPage; it is set from the launch extra and then from each page response.
     */
    private var hasMoreData: Boolean = false
    private var currentPosition: Int = 0
    /**
     * Number of the last requested page. A request advances it first, and a response without a
     * list rolls it back.
     */
    private var currentPage = 1
    /**
     * -1 when no id was passed; if no item matches, currentPosition stays 0.
     */
    private var currentId = -1L

    /**
     * Holds every item loaded so far. The observer submits a fresh copy of it rather than this
     * list itself.
     */
    private val videoList: ArrayList<IVideoData> = arrayListOf()
    /**
     * True from a page request until the adapter reports a list change, or until a response
     * arrives without a list.
     */
    private var isLoading = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        listKey = intent.getStringExtra(KEY_LIST_KEY)
        currentCategory = intent.getStringExtra(KEY_CURRENT_CATEGORY)
        hasMoreData = intent.getBooleanExtra(KEY_HAS_MORE_DATA, false)
        currentPage = intent.getIntExtra(KEY_CURRENT_PAGE, 1)
        currentId = intent.getLongExtra(KEY_CURRENT_ID, -1)
        // A missing or empty list closes the screen, and the early return keeps the views
        // untouched.
        val list = ValueStore.getValue<ArrayList<IVideoData>>(listKey)?: arrayListOf()
        if (list.isEmpty()) {
            finish()
            return
        }

        videoList.addAll(list)
        pagerAdapter?.setCategory(currentCategory)
        pagerAdapter?.submitList(videoList)
        // The whole list is scanned, so with duplicate ids the last match wins. For ids [7, 9, 12]
        // and currentId 9, currentPosition becomes 1.
        list.forEachIndexed { index, videoData ->
            if (videoData.id() == currentId) {
                currentPosition = index
            }
        }
        // Passing false jumps straight to the page with no scroll animation.
        viewpager2.setCurrentItem(currentPosition, false)
        refreshLayout.setEnableLoadMore(hasMoreData)
    }

    private var videoPerformer: ClickablePlayer? = null


    override fun fetchVideoPerformer(): ClickablePlayer? {
        return videoPerformer
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // fetchVideoPerformer hands out this instance, and onDestroy releases it.
        videoPerformer = ClickablePlayer(this, buildPlayerConfig())
        videoPerformer?.initPlayer()

        //优化滑动
        val recyclerPool = RecyclerView.RecycledViewPool()
        recyclerPool.setMaxRecycledViews(0, 2)//设置复用池缓存数量
        // The cast relies on ViewPager2's first child being its internal RecyclerView.
        var recyclerView = viewpager2.getChildAt(0) as RecyclerView
        recyclerView.setRecycledViewPool(recyclerPool)
        recyclerView.setItemViewCacheSize(1)
        //预加载下一个skit
        viewpager2.offscreenPageLimit = 1
        pagerAdapter = TmpBgCategoryDetailPagerAdapter(this)
        viewpager2.adapter = pagerAdapter
    }


    override fun setListeners() {
        btnCloseIv.setOnClickListener {
            finish()
        }
        addPageChangeCallback()
        // Runs after a submitted list is applied: it unblocks loading and closes the load-more
        // footer, showing "no more data" once hasMoreData is false.
        pagerAdapter?.setPageListChangeListener(object :
            TmpBgCategoryDetailPagerAdapter.PageListChangeListener {
            override fun onCurrentListChanged(
                previousList: List<IVideoData>,
                currentList: List<IVideoData>
            ) {
                isLoading = false
                if (hasMoreData) {
                    hasMoreData = true
                    refreshLayout.finishLoadMore()
                } else {
                    hasMoreData = false
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

        })
        // A response with a list is appended; one without a list undoes the page increment and
        // unblocks loading.
        viewModel.bgVideoList.observe(this, {
            val list = it?.data?.list
            if (list != null) {
                videoList.addAll(list)
                val newList = ArrayList<IVideoData>()
                newList.addAll(videoList)
                pagerAdapter?.submitList(newList)
            } else {
                isLoading = false
                currentPage--
            }

            // When there is no response data, totalCount is null and never equals the page, so
            // hasMoreData becomes true and loading can be retried. With totalCount 3, a response
            // to the page 3 request ends loading.
            if (it?.data?.totalCount == currentPage) {
                hasMoreData = false
                refreshLayout.finishLoadMoreWithNoMoreData()
                return@observe
            }
            hasMoreData = true
            refreshLayout.finishLoadMore()
        })
        refreshLayout.setOnLoadMoreListener {
            // Ignored while a request is still being handled.
            if (!isLoading) {
                loadNextPage()
                Logs.error("whs loadMore, currentPage:${currentPage}")
            }
        }
    }

    private fun loadNextPage() {
        // Once hasMoreData is false, the call does nothing.
        if (hasMoreData) {
            // The page is advanced before the request and rolled back when no list comes back.
            // isLoading blocks repeats until the response is handled.
            currentPage++
            viewModel.loadBgVideoList(currentCategory, currentPage)
            isLoading = true
        }
    }

    override fun onResume() {
        super.onResume()
        setFullScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // VideoPrepareManager is a shared instance, so its light mode, current url and queued
        // preparation are cleared here rather than left for the next screen.
        pagerAdapter?.cancelPendingDiff()
        videoPerformer?.release()
        listKey?.let { ValueStore.removeValue(it) }
        VideoPrepareManager.getInstance().isLightMode = false
        VideoPrepareManager.getInstance().currentUrl = null
        VideoPrepareManager.getInstance().cancelPrepare()
    }

    private fun buildPlayerConfig(): YYPlayerProtocol.PlayerConfig {
        // The country comes from CommonService when that component is registered, and the Cronet
        // settings come from a SpeedUpConfig string.
        return PlayerConfigBuilder()
            .setGslbAppId("")
            .setDeviceId(AppInfoUtil.getHdid2())
            .setLocalize(ComponentRegistry.getComponent(CommonService::class.java)?.country)
            .setCronetConfig(CronetConfig(SpeedUpConfig.getString("player_cronet_config", "")))
            .setTextureView(true)
            .build()
    }

    private fun addPageChangeCallback() {
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                //加载更多逻辑
                if (position >= ((pagerAdapter?.getCurrentItems()?.size
                        ?: 0) - 5) && !isLoading
                ) {
                    loadNextPage()
                }
                currentPosition = position
                preloadNextVideos()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Prepares the items from currentPosition + 1 up to, but not including, the smaller of
     * itemCount and that index plus 5. At position 3 of 20 it prepares items 4 to 8; at position
     * 18 it prepares only item 19. It does nothing when offline or when the player is missing.
     */
    private fun preloadNextVideos() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }

        if (videoPerformer == null) {
            return
        }

        val size = pagerAdapter?.getCurrentItems()?.size ?: 0
        val nextPosition = currentPosition + 1
        if (currentPosition >= size) return

        val preloadMaxCount = 5
        var preloadCount = pagerAdapter?.itemCount ?: 0
        if (preloadCount > (nextPosition + preloadMaxCount)) {
            preloadCount = nextPosition + preloadMaxCount
        }

        if (nextPosition < preloadCount) {
            val list = pagerAdapter?.getCurrentItems()?.subList(nextPosition, preloadCount)
            val data = list.toPrepareDataList()
            if ((data?.size ?: 0) > 0) {
                // Light mode is switched on only when there is at least one entry to prepare.
                VideoPrepareManager.getInstance().isLightMode = true
                VideoPrepareManager.getInstance().prepare(data)
            }
        }
    }

    override fun getBarMode(): Int {
        return 64
    }


    companion object Launcher {
        const val KEY_LIST_KEY = "list_key"
        const val KEY_CURRENT_CATEGORY = "current_category"
        const val KEY_HAS_MORE_DATA = "has_more_data"
        const val KEY_CURRENT_PAGE = "current_page"
        const val KEY_CURRENT_ID = "current_id"

        @JvmStatic
        fun start(
            context: Context, currentCategory: String?,
            list: List<IVideoData>,
            currentPage: Int,
            currentId: Long,
            hasMoreData: Boolean
        ) {
            // The list travels through ValueStore rather than the intent itself; the receiving
            // screen reads it by this key and removes it in onDestroy.
            val listKey = UUID.randomUUID().toString()
            ValueStore.putValue(listKey, list)
            context.startActivity(
                Intent(context, TmpBgCategoryDetailActivity::class.java).putExtra(
                    KEY_LIST_KEY,
                    listKey
                ).putExtra(KEY_HAS_MORE_DATA, hasMoreData)
                    .putExtra(KEY_CURRENT_CATEGORY, currentCategory)
                    .putExtra(KEY_CURRENT_PAGE, currentPage)
                    .putExtra(KEY_CURRENT_ID, currentId)
            )
        }
    }
}
