/*
 * Shows a full-screen, vertically paged video feed. The feed comes either from a moment list
 * handed over through ValueStore under a random key, or from a single moment id whose detail is
 * requested. initData reads the intent (or the saved state copied into it), seeds the view model
 * and builds one ClickablePlayer that every page reaches through getVideoPerformer. observeData
 * then connects the view model's LiveData to the pager adapter, the load-more footer and the
 * status view. Page selection keeps currentPos and currentMomentId current, and saveResult,
 * preloadNext and the swipe handling all read them. Horizontal swipes are caught in
 * dispatchTouchEvent before the pager sees them.
 */
package com.ai.fly.video.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.settings.SettingService
import com.ai.fly.user.UserService
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ValueStore
import com.ai.fly.video.IVideoPerformerFetcher
import com.ai.fly.video.R
import com.ai.fly.video.bean.MomentListStatus
import com.ai.fly.video.player.PrepareDataConverter
import com.ai.fly.video.preview.guide.PreviewGuideManager
import com.ai.fly.view.BottomListDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bi.basesdk.config.SpeedUpConfig
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.ClickGuard
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.network.NetworkUtils
import com.dralavo.widget.MultiStatusView
import com.dralavo.yyvodplayer.CompositePlayerCallback
import com.dralavo.yyvodplayer.PlayerCallback
import com.dralavo.yyvodplayer.config.PlayerConfigBuilder
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import com.dralavo.yyvodplayer.performer.ClickablePlayer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.transvod.download.CronetConfig
import com.yy.transvod.yyplayer.YYPlayerProtocol
import java.util.UUID

@Route(path = "/moment/preview")
class VideoPreviewActivity : BizBaseActivity(), View.OnClickListener, IVideoPerformerFetcher,
    OnLoadMoreListener {

    /**
     * This is written twice in initData: first from the "key_moment_id" extra (0 when absent),
     * then by ARouter injection, which can take a routed "videoId" extra. A value above 0 makes
     * onPostInit request that moment's detail and lets the status view retry; errorData resets it
     * to 0 for push entries.
     */
    @Autowired(name = "videoId")
    @JvmField
    var videoId = 0L

    /**
     * This is the ValueStore key of the shown list. It is reused from the intent or the saved
     * state so a recreated activity finds the same entry; otherwise it is a fresh UUID. finish
     * removes the entry.
     */
    lateinit var mSharedMemoryId: String

    lateinit var mPagerAdapter: VideoPreviewPagerAdapter

    /**
     * One player for the whole activity: pages fetch it through getVideoPerformer, and onDestroy
     * releases it.
     */
    private var videoPerformer: ClickablePlayer? = null

    private var isSwitching = false

    val viewModel by lazy { ViewModelProviders.of(this).get(VideoPreviewViewModel::class.java) }

    /**
     * This default applies when the intent has no "key_source". The value decides whether
     * load-more is enabled, whether a result is returned, and whether a left swipe may open the
     * user's own homepage.
     */
    private var sourceFrom: String = "source_from_popular"
    var enterFromSource: String = "enter_from_push"

    private var delayMs = 5000
    /**
     * The value stays -1 until the first focus or page selection, and handleTouch ignores all
     * events while it is negative.
     */
    private var currentPos = -1
    private var previewGuideManager: PreviewGuideManager? = null
    /**
     * The flags are captured in each onResume, so applyFullscreen adds the fullscreen flag on top
     * of whatever was already set.
     */
    private var systemUiVisibility = 0

    private val layoutId = R.layout.moment_preview_activity

    /**
     * The value -1 means no item is selected. It is saved with the instance state and returned as
     * "result_cur_sel_id".
     */
    private var currentMomentId=-1L

    private val multiStatusView by lazy { findViewById<MultiStatusView>(R.id.multiStatusView) }

    override fun getLayoutId() = layoutId

    override fun getBarMode() = 64

    /**
     * The Bundle carries only the key, the selected id and the next id. The list itself is
     * rewritten into ValueStore under mSharedMemoryId, where initData looks it up again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("key_moment_list_share_id", mSharedMemoryId)
        ValueStore.putValue(mSharedMemoryId, mPagerAdapter.currentMoments())
        outState.putLong("key_cur_sel_id", currentMomentId)
        outState.putLong("key_ext_next_id", viewModel.lastNextId)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 28 and above, the window is allowed to draw into the display cutout along the
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window?.attributes
            attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attributes
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Saved values are copied into the intent so the reads below follow the same path for a
        // fresh start and for a recreation.
        savedInstanceState?.let {
            if (it.getString("key_moment_list_share_id") != null) {
                intent.putExtra(
                    "key_moment_list_share_id",
                    it.getString("key_moment_list_share_id")
                )
            }
            // -1 is the "no selection" marker, so it does not overwrite a selection the intent
            // already holds.
            if (it.getLong("key_cur_sel_id", -1L) != -1L) {
                intent.putExtra(
                    "key_cur_sel_id",
                    it.getLong("key_cur_sel_id")
                )
            }
        }
        videoId = intent.getLongExtra("key_moment_id", 0L)

        mSharedMemoryId = intent.getStringExtra("key_moment_list_share_id") ?: UUID.randomUUID().toString()

        // A missing entry yields an empty list; the cast assumes the entry is a List<MomentWrap>.
        val sharedList = ValueStore.getValue(mSharedMemoryId) as List<MomentWrap>? ?: ArrayList<MomentWrap>()
        currentMomentId = intent.getLongExtra("key_cur_sel_id", -1)
        viewModel.refreshMoments(sharedList, currentMomentId)
        sourceFrom =
            intent.getStringExtra("key_source") ?: "source_from_popular"
        enterFromSource =
            intent.getStringExtra("key_enter_source") ?: "enter_from_push"
        // This becomes viewModel.uid. The left swipe compares it with the moment's author, and
        // saveResult returns it as "result_ext_id".
        var extId = intent.getLongExtra("key_ext_id", 0L)
        // Injection runs after "key_moment_id" is read, so a routed "videoId" extra takes
        // precedence over it.
        ARouter.getInstance().inject(this)
        viewModel.uid = extId

        viewModel.mFromSource = sourceFrom
        viewModel.extra = enterFromSource

        // On a fresh start, a single source gets -1 (no paging; onPostInit marks no more data), a
        // push entry gets 0, and any other case takes the caller's next id. For example, a
        // category launch with extNextId 42 and a non-push entry gives 42. A recreation uses the
        // saved value instead.
        if (savedInstanceState == null) {
            var nextId = intent.getLongExtra("key_ext_next_id", -1)
            if (sourceFrom == "source_from_single") {
                viewModel.lastNextId = -1
            } else {
                if (enterFromSource == "enter_from_push") {
                    viewModel.lastNextId = 0
                } else {
                    viewModel.lastNextId = nextId
                }
            }
        } else {
            viewModel.lastNextId = savedInstanceState.getLong("key_ext_next_id", -1)
        }

        // The single source disables load-more, matching its lastNextId of -1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(sourceFrom != "source_from_single")

        videoPerformer = ClickablePlayer(this, buildPlayerConfig())
        videoPerformer?.initPlayer()

        // Pool, cache and offscreen limits keep only a few inflated pages around. The cast relies
        // on ViewPager2's first child being its internal RecyclerView.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(0, 2)
        val recyclerView: RecyclerView = findViewById<ViewPager2>(R.id.viewpager2).getChildAt(0) as RecyclerView
        recyclerView.setRecycledViewPool(pool)
        recyclerView.setItemViewCacheSize(1)
        findViewById<ViewPager2>(R.id.viewpager2).offscreenPageLimit = 1
        mPagerAdapter = VideoPreviewPagerAdapter(this)
        mPagerAdapter.enterFrom = enterFromSource
        findViewById<ViewPager2>(R.id.viewpager2).adapter = mPagerAdapter
        ScreenUtils.getInstance().init(this)
    }

    /**
     * The device id comes from AppInfoUtil and the country from CommonService; null is passed when
     * that component is absent. The Cronet settings come from the "player_cronet_config" string,
     * and a TextureView is used for rendering.
     */
    private fun buildPlayerConfig(): YYPlayerProtocol.PlayerConfig {
        val builder =
            PlayerConfigBuilder()
                .setGslbAppId("").setDeviceId(AppInfoUtil.getHdid2())
        val componentRegistry = ComponentRegistry.getComponent(CommonService::class.java)
        return builder.setLocalize(
            componentRegistry?.country
        )
            .setCronetConfig(
                CronetConfig(
                    SpeedUpConfig.getString(
                        "player_cronet_config",
                        ""
                    )
                )
            )
            .setTextureView(true)
            .build()
    }

    /**
     * This must run after initData, since it uses mPagerAdapter, sourceFrom and enterFromSource,
     * which that method sets.
     */
    override fun observeData() {
        viewModel.initPreviewGuide(this, findViewById(R.id.viewpager2), sourceFrom)
        previewGuideManager = viewModel.previewGuideManager
        findViewById<ImageView>(R.id.btnCloseIv).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        viewModel.momentListData.observe(this, Observer { list ->
            if (list == null) return@Observer
            // submitList leads to onCurrentListChanged below, which writes the list back into
            // ValueStore.
            mPagerAdapter.submitList(list)
        })

        //列表位置移动
        viewModel.focusIndexData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            currentPos = it
            // The focus index is clamped into the list range. For example, a focus of 7 with 5
            // items becomes 4; with an empty list, coerceAtMost(-1) gives -1 and coerceAtLeast
            // then gives 0.
            currentPos = currentPos.coerceAtMost(viewModel.currentMomentList.size - 1).coerceAtLeast(0)
            findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(currentPos, false)
        })

        viewModel.listStatus.observe(this, Observer
        {
            if (it == null) {
                return@Observer
            }
            when (it.status) {
                MomentListStatus.Status.SUCCESS -> {
                    // flag true means the server has no further pages, so the footer stops
                    // offering load-more.
                    if (it.flag) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                    }
                    multiStatusView.setVisibility(View.GONE)
                }
                MomentListStatus.Status.FAILED -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    ToastUtil.showToast(
                        if (!TextUtils.isEmpty(it.message)) {
                            it.message
                        } else {
                            resources.getString(R.string.load_failed)
                        }
                    )
                }
            }
        })

        viewModel.detailStatus.observe(this, Observer
        {
            // The status view covers the pager only while a single moment's detail loads. On
            // failure it stays shown with the error text, and tapping it retries.
            when (it?.status) {
                LoadStatus.Status.LOADING -> {
                    multiStatusView.setVisibility(View.VISIBLE)
                    multiStatusView.setStatus(MultiStatusView.STATUS_LOADING)
                }
                LoadStatus.Status.SUCCESS -> {
                    multiStatusView.setVisibility(View.GONE)
                }
                LoadStatus.Status.FAILED -> {
                    multiStatusView.setStatus(MultiStatusView.STATUS_ERROR)
                    multiStatusView.setErrorText(getString(R.string.app_load_failed))
                    ToastUtil.showToast(R.string.app_load_failed)
                }
            }
        })

        viewModel.errorData.observe(this, Observer
        {
            if (it == null) {
                return@Observer
            }
            // A push entry falls back to loading the general list with focus id 0. Other entries
            // show the deleted-video tip and close.
            if (enterFromSource == "enter_from_push") {
                this@VideoPreviewActivity.videoId = 0
                viewModel.focusMomentId = videoId
                viewModel.loadMomentList()
            } else {
                multiStatusView.visibility = View.GONE
                multiStatusView.setStatus(MultiStatusView.STATUS_ERROR)
                multiStatusView.setErrorText(getString(R.string.message_video_deleted_tips))
                ToastUtil.showToast(R.string.message_video_deleted_tips)
                finish()
            }
        })

        multiStatusView.setOnClickListener {
            //加载失败并且videoId大于0时才需要加载
            if (multiStatusView.status == MultiStatusView.STATUS_ERROR && videoId > 0L) {
                viewModel.requestMomentDetail(videoId)
            }
        }

        viewModel.deleteStatus.observe(this, DeleteStatusObserver())

        // Every list change stores viewModel.momentList under the shared key. A list that goes
        // from non-empty to empty closes the screen.
        mPagerAdapter.setPageListListener(object :
            VideoPreviewPagerAdapter.PageListChangeListener {
            override fun onCurrentListChanged(
                previousList: List<MomentWrap>,
                currentList: List<MomentWrap>
            ) {
                ValueStore.putValue(mSharedMemoryId, viewModel.momentList)
                if (previousList.isNotEmpty() && currentList.isEmpty()) {
                    finish()
                }
            }
        })
        viewModel.momentUpdate.observe(this, Observer
        {
            if (it == null) {
                return@Observer
            }
            // Shows a one-item menu whose only entry opens feedback with type 5 and the moment id.
            val data = listOf(this@VideoPreviewActivity.getString(R.string.fb_report))
            BottomListDialog(this, data).show(object : BottomListDialog.OnItemClickListener {
                override fun onItemClick(position: Int, txt: String) {
                    var service = ComponentRegistry.getComponent(SettingService::class.java)
                    service.gotoFeedback(
                        this@VideoPreviewActivity,
                        5,
                        it.lMomId.toString()
                    )
                }
            })
        })
        findViewById<ViewPager2>(R.id.viewpager2).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(newState: Int) {}

            // A next page is requested when position is at or past itemCount - 5, no load is
            // running and hasMoreData() is false. The page then updates currentMomentId (-1 when
            // there is no item) and preloads the following videos.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position >= mPagerAdapter.itemCount - 5 && !viewModel.isLoadingMore() && !viewModel.hasMoreData()) {
                    viewModel.loadMomentList()
                }
                currentPos = position
                val moment = mPagerAdapter.getItem(position)
                currentMomentId=moment?.lMomId?:-1
                isSwitching = false
                preloadNext()
            }
        })
    }

    override fun onPostInit(savedInstanceState: Bundle?) {

        super.onPostInit(savedInstanceState)
        // A negative next id means there are no further pages, so the footer starts in the
        // no-more-data state.
        if (viewModel.lastNextId < 0) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
        // The detail is requested only when the list does not already start with that moment. For
        // example, a launchById with id 100 and an empty list sets focusMomentId to 100 and
        // fetches it.
        if (videoId > 0 && (viewModel.currentMomentList.isEmpty() || viewModel.currentMomentList[0].lMomId != videoId)) {
            viewModel.focusMomentId = videoId
            viewModel.requestMomentDetail(videoId)
        }
    }

    override fun onResume() {
        super.onResume()
        val decorView = window.decorView
        systemUiVisibility = decorView.systemUiVisibility
        applyFullscreen()
    }

    /**
     * API 23 and above use the system UI flag; older versions set the window fullscreen flag.
     */
    private fun applyFullscreen() {
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility =
                systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadMomentList()
    }

    override fun onClick(v: View?) {
        if (v == null || !ClickGuard.isFastClick(v))
            when (v?.id) {
                // The result is saved before finish so the caller receives the current list and
                // selection.
                R.id.btnCloseIv -> {
                    saveResult()
                    finish()
                }
            }
    }

    override fun getVideoPerformer(): ClickablePlayer? {
        return videoPerformer
    }

    /**
     * momentWrap is ignored. All callbacks are merged into one CompositePlayerCallback that
     * replaces the player's previous callback.
     */
    override fun setCurrPlayerCallback(momentWrap: MomentWrap?, vararg currCallback: PlayerCallback) {
        videoPerformer?.setCallback(CompositePlayerCallback(*currCallback))
    }

    //预加载后续视频
    private fun preloadNext() {
        if (!NetworkUtils.isNetworkAvailable(this)) return
        if (getVideoPerformer() == null) return
        if (currentPos >= mPagerAdapter.currentMoments().size) return

        val start = currentPos + 1
        val total = mPagerAdapter.itemCount
        val end = if (total > start + 5) start + 5 else total
        if (start < end) {
            val preList = mPagerAdapter.currentMoments().subList(start, end)
            val dataList = PrepareDataConverter.toPrepareDataList(preList)
            if (dataList != null && dataList.size > 0) {
                // Light mode stays on while this screen preloads, and onDestroy switches it off.
                VideoPrepareManager.getInstance().setLightMode(true)
                VideoPrepareManager.getInstance().prepare(dataList)
            }
        }
    }

    /**
     * Teardown order: the adapter and player are freed, then preloading is reset and cancelled,
     * then the guide and the VelocityTracker are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPagerAdapter.dispose()
        videoPerformer?.release()
        VideoPrepareManager.getInstance().setLightMode(false)
        VideoPrepareManager.getInstance().setCurrentUrl(null)
        VideoPrepareManager.getInstance().cancelPrepare()
        previewGuideManager?.release()
        velocityTracker.recycle()
    }

    private fun clearSharedMemory() {
        ValueStore.removeValue(mSharedMemoryId)
    }

    /**
     * Every exit (back, close, swipe, error or emptied list) goes through here, so the shared
     * entry is always dropped. The "result_" entry written by saveResult stays behind for the
     * caller.
     */
    override fun finish() {
        super.finish()
        clearSharedMemory()
    }

    override fun onBackPressed() {
        saveResult()
        finish()
    }

    private fun saveResult() {
        // Only the popular, category and custom-template collection sources hand a result back.
        // The list is copied into a new ArrayList, so the result holds its own list.
        if (sourceFrom == "source_from_popular" || sourceFrom == "source_from_category" || sourceFrom == "source_from_custom_tmp") {
            // The "result_" prefix gives the result its own ValueStore key, so clearSharedMemory
            // in finish does not remove it.
            val sharedId = "result_$mSharedMemoryId"
            ValueStore.putValue(sharedId, ArrayList(viewModel.momentList))

            val data = Intent()
            data.putExtra("result_moment_list_share_id", sharedId)
            data.putExtra("result_source", sourceFrom)
            data.putExtra("result_cur_sel_id", currentMomentId)
            data.putExtra("result_ext_id", viewModel.uid)
            data.putExtra("result_ext_next_id", viewModel.lastNextId)
            setResult(Activity.RESULT_OK, data)
        }
    }

    /**
     * This observer only shows a toast for delete success or failure; LOADING and null are
     * ignored.
     */
    private class DeleteStatusObserver : Observer<LoadStatus> {
        override fun onChanged(status: LoadStatus?) {
            if (status == null) return
            when (status.status) {
                LoadStatus.Status.SUCCESS -> {
                    ToastUtil.showResultToast(R.string.delete_success)
                }
                LoadStatus.Status.FAILED -> {
                    ToastUtil.showResultToast(R.string.delete_failure)
                }
            }
        }
    }

    /**
     * launch and launchById only forward to their WithView variants with a null view.
     */
    companion object Launcher{
        @JvmStatic
        fun launch(
            context: Context, dataList: List<MomentWrap>,
            curSelId: Long, extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long
        ) {
            launchWithView(
                context, null, dataList, curSelId,
                extId, fromSource, enterFromSrc, extNextId
            )
        }

        @JvmStatic
        fun launchWithView(
            context: Context, v: View?,
            dataList: List<MomentWrap>,
            curSelId: Long, extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long
        ) {
            // Only the random key travels in the intent, while the list is stored in ValueStore.
            // The context is cast to Activity, so callers must pass one.
            val intent = Intent(context, VideoPreviewActivity::class.java)
            val sharedId = UUID.randomUUID().toString()
            ValueStore.putValue(sharedId, dataList)
            intent.putExtra("key_moment_list_share_id", sharedId)
            intent.putExtra("key_cur_sel_id", curSelId)
            intent.putExtra("key_ext_id", extId)
            intent.putExtra("key_source", fromSource)
            intent.putExtra("key_enter_source", enterFromSrc)
            intent.putExtra("key_ext_next_id", extNextId)
            var bundle: Bundle? = null
            // The scale-up animation is used only when the view has a non-zero laid-out size;
            // otherwise a null bundle means the default transition.
            if (v != null) {
                if (v.width > 0 && v.height > 0) {
                    val options = ActivityOptionsCompat.makeScaleUpAnimation(v, 1, 0, v.width, v.height)
                    bundle = options.toBundle()
                }
            }
            ActivityCompat.startActivityForResult(
                context as Activity,
                intent,
                66,
                bundle
            )
        }


        @JvmStatic
        fun launchById(
            context: Context, momentId: Long, extId: Long,
            fromSource: String, enterFromSrc: String, extNextId: Long
        ) {
            launchByIdWithView(context, null, momentId, extId, fromSource, enterFromSrc, extNextId)
        }

        @JvmStatic
        fun launchByIdWithView(
            context: Context,
            v: View?, momentId: Long,
            extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long
        ) {
            // No list is handed over here; onPostInit fetches the moment by its "key_moment_id".
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("key_moment_id", momentId)
            intent.putExtra("key_ext_id", extId)
            intent.putExtra("key_source", fromSource)
            intent.putExtra("key_enter_source", enterFromSrc)
            intent.putExtra("key_ext_next_id", extNextId)
            var bundle: Bundle? = null
            if (v != null) {
                if (v.width > 0 && v.height > 0) {
                    val options = ActivityOptionsCompat.makeScaleUpAnimation(v, 1, 0, v.width, v.height)
                    bundle = options.toBundle()
                }
            }
            ActivityCompat.startActivityForResult(
                context as Activity,
                intent,
                66,
                bundle
            )
        }
    }

    /**
     * Once handleTouch locks a horizontal drag, events are consumed here and never reach the pager
     * or the pages.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return handleTouch(ev) || super.dispatchTouchEvent(ev)
    }

    private var downX = 0F
    private var downY = 0F
    /**
     * One tracker is obtained for the activity's lifetime and recycled in onDestroy.
     */
    private var velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private var leftEdge = 0
    private var rightEdge = ScreenUtils.getScreenWidth(this) - leftEdge
    /**
     * A gesture that starts inside this zone never locks a horizontal drag.
     */
    private fun isInEdgeZone(x: Float) = x < leftEdge || x > rightEdge
    private var isHorizontalDrag = false
    private var swipeHandled = false

    private var hasMoved = false
    /**
     * downX == 0 serves as the "no gesture start recorded" marker, so the first event of a gesture
     * records its start point.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        if (currentPos < 0 ||
            currentPos > mPagerAdapter.currentMoments().size ||
            mPagerAdapter.currentMoments().size==0) return false
        if (downX == 0F) {
            downX = event.rawX
            downY = event.rawY
        }
        velocityTracker.addMovement(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            isHorizontalDrag = false
            swipeHandled = false
            hasMoved = false
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Once a swipe has acted, the release is rewritten as a cancel so views underneath do
            // not treat it as a tap.
            if (swipeHandled) event.action = MotionEvent.ACTION_CANCEL
            downX = 0F
            downY = 0F
            isHorizontalDrag = false
            swipeHandled = false
            hasMoved = false
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Velocity is in pixels per second. A drag locks as horizontal once only: the start
            // lies outside the edge zone, |vx| exceeds 100, movement passes 20dp, and both vy/vx
            // and dy/dx stay below 0.8. For example, dx 120 and dy 60 give 0.5 and lock, while dx
            // 60 and dy 60 give 1.0 and do not.
            velocityTracker.computeCurrentVelocity(1000)
            val touchSlopPx = DimensUtils.dip2pixel(this, 20f)
            val deltaX = Math.abs(event.rawX - downX)
            val deltaY = Math.abs(event.rawY - downY)
            if (!isInEdgeZone(downX) &&
                Math.abs(velocityTracker.xVelocity) > 100
            ) {
                if (deltaX > touchSlopPx || deltaY > touchSlopPx) {
                    // 只要发生明显移动，就记录为“已滑动”
                    if (!hasMoved && !isHorizontalDrag) {
                        // 第一次检测到横向超线，且不是大垂直滑动，才锁定水平拖拽模式
                        if (Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.8 &&
                            deltaY / deltaX < 0.8
                        ) {
                            isHorizontalDrag = true
                        }
                    }
                    // After the first significant move, hasMoved blocks any later lock within the
                    // same gesture.
                    hasMoved = true
                }
            }
            // While locked and not yet handled, each move is checked against the release
            // thresholds.
            if (isHorizontalDrag && !swipeHandled) {
                handleSwipeRelease(event)
            }
        }
        return isHorizontalDrag
    }

    /**
     * A left swipe needs either vx below -1000 with |vy/vx| below 0.6, or a leftward distance
     * beyond one sixth of the screen width (180px on a 1080px screen). It opens the author's
     * homepage unless the source is me, favor or customized effect and the author is uid. If it
     * does not navigate, swipeHandled stays false and later moves are checked again.
     */
    private fun handleSwipeRelease(event: MotionEvent) {
        velocityTracker.computeCurrentVelocity(1000)
        if (velocityTracker.xVelocity<-1000 && event.rawX - downX<=0 &&
            Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6
        ||(downX - event.rawX > (ScreenUtils.getInstance().getWidthPixels() / 6))) {
            //左滑，跳转用户主页
            if(ClickGuard.isFastClick(findViewById<ConstraintLayout>(R.id.rootView))) return
            val moment = mPagerAdapter.currentMoments()[currentPos]
            if(!(sourceFrom == "source_from_me" || sourceFrom == "source_from_favor" ||
                        sourceFrom == "source_from_customized_effect") || moment.lUid != viewModel.uid) {
                var service = ComponentRegistry.getComponent(UserService::class.java)
                service?.gotoUserHomepage(this, moment.lUid)
                swipeHandled = true
            }
            return
        }
        // A right swipe mirrors the left-swipe test, and its distance branch also needs a recorded
        // downX. It returns the result, closes the screen and plays the slide-out animation.
        if ((velocityTracker.xVelocity>1000 && event.rawX - downX>=0 &&
            Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6)
            || (downX > 0 && (event.rawX - downX > (ScreenUtils.getInstance().getWidthPixels() / 6)))
        ) {
            saveResult()
            finish()
            overridePendingTransition(R.anim.activity_anim_null,R.anim.slide_exit_from_left)
            swipeHandled = true
            return
        }
    }
}
