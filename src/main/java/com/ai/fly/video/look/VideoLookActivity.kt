/*
 * Shows a pager of MomentWrap items that share one ClickablePlayer, with the list passed in
 * through ValueStore under a random id. That id travels in the intent and in saved state.
 * startWithView stores the list and start position, initData reads them back and builds the player
 * and pager, and loadPagerData hands the list to the adapter with a clamped position. Every touch
 * event goes through handleSwipe first, which can claim a mostly horizontal drag and finish the
 * activity on a fast or long rightward move. When the view model reports a moment, it is removed
 * from the adapter, the stored list is rewritten, and finish drops the stored entry.
 */
package com.ai.fly.video.look

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager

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
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ValueStore
import com.ai.fly.video.IVideoPerformerFetcher
import com.ai.fly.video.R
import com.bi.basesdk.config.SpeedUpConfig
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickGuard
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.yyvodplayer.PlayerCallback
import com.dralavo.yyvodplayer.config.PlayerConfigBuilder
import com.dralavo.yyvodplayer.performer.ClickablePlayer
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.transvod.download.CronetConfig
import com.yy.transvod.yyplayer.YYPlayerProtocol

import kotlinx.android.synthetic.main.video_look_activity.*

import java.io.File
import java.util.UUID

import kotlin.jvm.JvmStatic

/**
 * Pages reach the single player through getVideoPerformer, while setCurrPlayerCallback ignores
 * what it is given.
 */
class VideoLookActivity : BizBaseActivity(), View.OnClickListener, IVideoPerformerFetcher {

    /**
     * Null until initData creates it; released in onDestroy.
     */
    private var videoPerformer: ClickablePlayer? = null


    //系统可见性，对应全屏，非全屏，隐藏导航等
    private var systemUiVisibility = 0

    override fun getLayoutId(): Int = R.layout.video_look_activity

    /**
     * Built in initData, so the observers, loadPagerData and onSaveInstanceState all depend on
     * initData having run first.
     */
    lateinit var mPagerAdapter: VideoLookPagerAdapter

    /**
     * List read from ValueStore at startup, or a new empty list when nothing is stored under the
     * id.
     */
    lateinit var mMomentListData: ArrayList<MomentWrap>

    /**
     * ValueStore key for the list, taken from the intent or restored state, else a fresh random
     * UUID.
     */
    lateinit var mSharedMemoryId: String

    val viewModel by lazy { ViewModelProviders.of(this).get(VideoLookViewModel::class.java) }

    override fun getBarMode(): Int = 64

    private var enterSource: String = "enter_from_status"

    /**
     * Stays -1 until initData reads a position, and handleSwipe claims nothing while it is
     * negative; it follows each page selection afterwards.
     */
    private var curPos = -1

    //========= 关于横向拖动返回的逻辑
    private var downX = 0f
    private var downY = 0f
    /**
     * One tracker for the activity's whole life, fed every event by handleSwipe and recycled in
     * onDestroy.
     */
    private var velocityTracker: VelocityTracker = VelocityTracker.obtain()
    /**
     * While true, dispatchTouchEvent consumes events instead of passing them to the views.
     */
    private var isSwiping = false  //是否需要拦截全部的触屏事件

    /**
     * Set once onSwipeEnd reaches a decision; it stops further checks for the gesture and turns
     * its final UP into a CANCEL.
     */
    private var swipeDone = false //拦截成功了

    /**
     * The angle test runs only on the first move past the threshold, so a drag that starts
     * vertically never becomes a swipe later.
     */
    private var hasMoved = false
    private var edgeStart = 0
    /**
     * Computed once when the object is constructed; with edgeStart at 0 this is the full display
     * width.
     */
    private var edgeEnd = ScreenUtils.getDisplayWidth(this) - edgeStart

    /**
     * 根据down的point判断是否在边缘
     */
    fun isOutsideEdge(downX: Float): Boolean {
        // Gestures whose down point lies outside the edge range never start a swipe.
        if (downX < edgeStart) {
            return true
        }
        return downX > edgeEnd
    }

    /**
     * Returns whether the event is consumed by the swipe logic; true only while isSwiping is set.
     */
    private fun handleSwipe(ev: MotionEvent): Boolean {
        if (curPos < 0) {
            return false
        }
        // Zero marks "no origin yet", so the first event after a reset, normally the DOWN, sets
        // the origin.
        if (downX == 0f) {
            downX = ev.rawX
            downY = ev.rawY
        }
        velocityTracker.addMovement(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            isSwiping = false
            swipeDone = false
            hasMoved = false
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            if (swipeDone) {
                // The rewritten event still reaches the views because isSwiping is cleared below,
                // so they see a cancel and no click fires.
                ev.action = MotionEvent.ACTION_CANCEL
            }
            downX = 0f
            downY = 0f
            isSwiping = false
            swipeDone = false
            hasMoved = false
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000)
            val minMoveLen = DimensUtils.dip2pixel(this, 20f)
            val xDistance = Math.abs(ev.rawX - downX)
            val yDistance = Math.abs(ev.rawY - downY)

            // Needs horizontal speed above 100 px/s, which also keeps the velocity ratio below
            // from dividing by zero.
            if (!isOutsideEdge(downX) && Math.abs(velocityTracker.xVelocity) > 100) {
                if (xDistance > minMoveLen ||
                    yDistance > minMoveLen
                ) {
                    //存在移动
                    if (!hasMoved && !isSwiping) {
                        //之前没有移动过,并且现在还不在滑动状态
                        val yVelocityAbs: Float =
                            Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity)

                        // Both the velocity ratio and the distance ratio must be under 0.8. For
                        // example, dx 100 with dy 50 gives 0.5 and passes, while dx 50 with dy 60
                        // gives 1.2 and fails.
                        if (yVelocityAbs < 0.8 && yDistance / xDistance < 0.8) {
                            //需要判断角度
                            //说明是主动滑动，进行拦截
                            isSwiping = true
                        }
                    }
                    hasMoved = true
                }
            }

            // Re-checked on every move of a claimed drag until one of the outcomes in onSwipeEnd
            // fires.
            if (isSwiping && !swipeDone) {
                onSwipeEnd(ev)
            }
        }
        return isSwiping
    }

    /**
     * Runs on moves, not at lift; if no branch matches, nothing changes and the next move checks
     * again.
     */
    private fun onSwipeEnd(ev: MotionEvent) {

        velocityTracker.computeCurrentVelocity(1000)
        //向左滑动，只拦截不退出
        if (velocityTracker.xVelocity < -1000 && ev.rawX - downX <= 0 &&
            Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6
        ) {
            // A fast leftward fling with a shallow angle is consumed, and the page stays open.
            swipeDone = true
        } else if ((downX - ev.rawX) > ScreenUtils.getInstance().screenWidth / 6) {
            swipeDone = true
        } else if ((velocityTracker.xVelocity > 1000 && ev.rawX - downX >= 0 &&
                    Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6) ||
            (downX > 0 && ev.rawX - downX > ScreenUtils.getInstance().screenWidth / 6)
        ) {
            //尝试右划取消
            finish()
            overridePendingTransition(
                R.anim.activity_anim_null,
                R.anim.slide_exit_from_left
            )
            swipeDone = true
        }
    }

    //==========================

    override fun onSaveInstanceState(outState: Bundle) {
        // The bundle carries only the id and position, so the adapter's current list, deletions
        // included, is written back to ValueStore.
        outState.putString("key_moment_list_share_id", mSharedMemoryId)
        ValueStore.putValue(mSharedMemoryId, mPagerAdapter.momentListData)
        outState.putInt("key_cur_pos", curPos)
        super.onSaveInstanceState(outState)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Restored values are copied into the intent so the reads below have a single source.
        bundle?.apply {
            this.getString("key_moment_list_share_id")?.apply {
                intent.putExtra("key_moment_list_share_id", this)
            }
            if (this.getInt("key_cur_pos", -1) != -1) {
                intent.putExtra("key_cur_pos", this.getInt("key_cur_pos"))
            }
        }
        mSharedMemoryId = intent.getStringExtra("key_moment_list_share_id") ?: UUID.randomUUID().toString()
        // Unchecked cast; a missing entry becomes an empty list.
        mMomentListData = ValueStore.getValue(mSharedMemoryId) as ArrayList<MomentWrap>? ?: ArrayList<MomentWrap>()
        enterSource = intent.getStringExtra("key_enter_source") ?: "enter_from_status"
        curPos = intent.getIntExtra("key_cur_pos", 0)

        viewModel.enterFrom = enterSource

        //初始化播放器
        videoPerformer = ClickablePlayer(this,buildPlayerConfig()).apply {
            this.initPlayer()
        }

        //资源池
        val videoPool = RecyclerView.RecycledViewPool()
        // Keeps at most two recycled views of type 0.
        videoPool.setMaxRecycledViews(0, 2)
        // ViewPager2's first child is its internal RecyclerView, which is why the pool and cache
        // can be set here.
        val recyclerView = viewpager2.getChildAt(0) as RecyclerView
        recyclerView.setRecycledViewPool(videoPool)
        recyclerView.setItemViewCacheSize(1)
        viewpager2.offscreenPageLimit = 1

        mPagerAdapter = VideoLookPagerAdapter(this).apply {
            this.enterFrom = enterSource
        }

        viewpager2.adapter = mPagerAdapter
    }

    /**
     * Returns null only when the fallback cache directory is missing and cannot be created.
     */
    private fun buildPlayerConfig(): YYPlayerProtocol.PlayerConfig? {
        val cacheFile = AppCacheFileUtil.getCacheFileByName(".vflyVideo")

        if (cacheFile == null || !cacheFile.exists()) {
            //当没有能够找到临时目录时，在应用缓存目录下创建
            if (RuntimeContext.getContext()?.cacheDir?.absolutePath != null) {
                val cacheDir =
                    File("${RuntimeContext.getContext()?.cacheDir?.absolutePath}${File.separator}.vflyVideo")
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        return null
                    }
                }
            }
        }

        val playerConfigBuilder = PlayerConfigBuilder()
            .setGslbAppId("")
            .setDeviceId(AppInfoUtil.getHdid2())
            .setLocalize(
                ComponentRegistry.getComponent(CommonService::class.java)?.country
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

        return playerConfigBuilder.build()
    }

    override fun bindEvents() {
        btnCloseIv.setOnClickListener(this)
        // One shared observer instance turns load status into delete toasts.
        viewModel.loadStatusLiveData.observe(this, LoadStatusObserver.instance)
        viewModel.momentLiveData.observe(this, Observer { momentWrap ->
            // 处理动态事件,如果有动态被删除,那么就删除这个条目,如果
            // 这个时候列表为空了,那么就退出这个页面
            if (momentWrap == null) {
                return@Observer
            }

            mPagerAdapter.removeMoment(momentWrap)
            //设置为新列表
            ValueStore.putValue(mSharedMemoryId, mPagerAdapter.momentListData)
            // An empty list closes the page, and finish also clears the ValueStore entry.
            if (mPagerAdapter.momentListData.size <= 0) {
                finish()
            }
        })


        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurPos(position)
            }
        })
    }

    override fun loadPagerData(bundle: Bundle?) {
        super.loadPagerData(bundle)
        // Hands the list to the adapter.
        mPagerAdapter.momentListData = mMomentListData

        // Clamps into range, e.g. size 5 with position 9 gives 4, and an empty list gives min(pos,
        // -1) = -1, then max with 0 gives 0.
        curPos = Math.max(0, Math.min(curPos, mMomentListData.size - 1))

        // Jumps without a scroll animation.
        viewpager2.setCurrentItem(curPos, false)
    }

    override fun onResume() {
        super.onResume()
        //判断系统版本-----隐藏或者显示标题栏，状态栏等操作
        val decorView = window.decorView
        // Re-reads the current flags on each resume so that applyFullScreen keeps them and only
        // adds fullscreen.
        systemUiVisibility = decorView.systemUiVisibility
        applyFullScreen()
    }

    //设置全屏幕模式
    private fun applyFullScreen() {
        val decorView = window.decorView
        // From API 23 fullscreen is set through the decor view flags; older versions use the
        // window flag.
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

    override fun onClick(v: View?) {
        // Repeated fast clicks on the same view are dropped before the id check.
        if (v != null && ClickGuard.isFastClick(v)) {
            return
        }
        if (v?.id == R.id.btnCloseIv) {
            finish()
        }
    }

    /**
     * Holds no activity reference, so one companion instance can serve every activity.
     */
    private class LoadStatusObserver : Observer<LoadStatus> {

        companion object {
            val instance: LoadStatusObserver = LoadStatusObserver()
        }

        override fun onChanged(t: LoadStatus?) {
            handleLoadStatus(t)
        }

        private fun handleLoadStatus(loadStatus: LoadStatus?) {
            if (loadStatus == null) {
                return
            }
            // Only SUCCESS and FAILED show a toast; other states are ignored.
            when (loadStatus.status) {
                LoadStatus.Status.SUCCESS -> {
                    ToastUtil.showToast(R.string.delete_success)
                }
                LoadStatus.Status.FAILED -> {
                    ToastUtil.showToast(R.string.delete_failure)
                }
                else -> {
                }
            }
        }
    }


    override fun getVideoPerformer(): ClickablePlayer? {
        return videoPerformer
    }

    //回收播放器
    override fun onDestroy() {
        super.onDestroy()
        videoPerformer?.release()
        // The tracker must not be used after this.
        velocityTracker.recycle()
    }

    override fun setCurrPlayerCallback(momentWrap: MomentWrap?, vararg currCallback: PlayerCallback) {
        //不需要跟踪播放状态
    }

    private fun clearSharedMemory() {
        ValueStore.removeValue(mSharedMemoryId)
    }

    /**
     * Every exit path that calls finish, including the close button, a swipe and an emptied list,
     * drops the stored list.
     */
    override fun finish() {
        super.finish()
        clearSharedMemory()
    }


    fun setCurPos(pos: Int) {
        curPos = pos
    }

    companion object {
        @JvmStatic
        fun startWithView(context: Context, view: View?, dataList: List<MomentWrap>, momentId: Long, enterFromSrc: String) {
            val intent = Intent(context, VideoLookActivity::class.java)
            val sharedId = UUID.randomUUID().toString()
            // An id that is not found gives -1, which is sent as position 0.
            val idx = dataList.indexOfFirst {
                it.lMomId == momentId
            }

            //复制一份列表
            ValueStore.putValue(sharedId, dataList.map {
                it
            })
            intent.putExtra("key_moment_list_share_id", sharedId)
            intent.putExtra("key_cur_pos", if (idx < 0) 0 else idx)
            intent.putExtra("key_enter_source", enterFromSrc)
            // The scale-up animation needs a measured view; otherwise a plain start is used.
            if (view != null && view.width > 0 && view.height > 0) {
                val options = ActivityOptionsCompat.makeScaleUpAnimation(view, 1, 0,
                    view.width, view.height)
                ActivityCompat.startActivity(context, intent,
                    options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun start(context: Context, dataList: List<MomentWrap>, momentId: Long, enterFromSrc: String) {
            startWithView(context, null, dataList, momentId, enterFromSrc)
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When handleSwipe claims the event, the views never receive it.
        return handleSwipe(ev) || super.dispatchTouchEvent(ev)
    }
}
