/*
 * Inflates a player layout and turns PlayerCallback events into visibility changes on a cover,
 * start button, loading spinners, error views and a bottom progress bar, while keeping a playing
 * flag. Every child view is looked up again by findViewById each time a property is read, and the
 * properties are open, so a subclass can supply its own layout and views. Clicks on the start
 * view, error image or texture container go to viewAction. When autoAdjustLayout is on, reported
 * video sizes resize each TextureView in the texture container.
 */
package com.dralavo.yyvodplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.dralavo.yyvodplayer.IViewAction
import com.dralavo.yyvodplayer.PlayerCallback
import com.dralavo.yyvodplayer.R
import com.dralavo.yyvodplayer.size.SizeCalculator

/**
 * 基础的视频播放行为拓展
 */
open class StandardVodView : RelativeLayout, View.OnClickListener, PlayerCallback {

    private val tag = "StandardVodView"

    var viewAction: IViewAction? = null

    protected val DELAY_TIME: Long = 3000

    /**
     * Only when true does onVideoWidthHeight resize the TextureViews; it is off by default.
     */
    private var autoAdjustLayout = false

    /**
     * Set true on play start, resume, buffer end and first frame; set false on stop, pause, retry,
     * buffer start and error.
     */
    private var playing = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflation comes first because the view properties below find their children inside this
        // layout; any view the layout lacks is null, so its click listener is skipped.
        View.inflate(context, layoutId, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        startView?.setOnClickListener(this)

        errorImageView?.setOnClickListener(this)

        textureParent?.setOnClickListener(this)

        // Starts in the idle state: cover shown, start, loading, progress, error and buffer views
        // hidden.
        resetState()
    }

    protected fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun setAutoAdjustLayout(autoAdjust: Boolean) {
        autoAdjustLayout = autoAdjust
    }

    override fun onVideoStop() {
        resetState()
        playing = false
    }

    override fun onVideoLoadStart() {

    }

    override fun onVideoLoadFinished() {

    }

    override fun onErrorRetry(playUrl: String?) {
        playing = false
    }

    override fun onBufferStart() {
        // Buffering shows the spinner and buffer animation and hides the start button, bottom bar
        // and error views until onBufferEnd reverses it.
        pbLoadingView?.visibility = View.VISIBLE
        startView?.visibility = View.INVISIBLE

        bottomPbLoadingView?.visibility = View.INVISIBLE

        showBufferLoading()
        setErrorVisible(false)

        playing = false
    }

    protected fun showBufferLoading() {
        bufferLoadingView?.let {
            it.visibility = View.VISIBLE
            it.startLoading()
        }
    }

    protected fun hideBufferLoading() {
        bufferLoadingView?.let {
            it.visibility = View.INVISIBLE
            it.stopLoading()
        }
    }

    override fun onBufferEnd() {
        pbLoadingView?.visibility = View.INVISIBLE
        startView?.visibility = View.INVISIBLE

        bottomPbLoadingView?.visibility = View.VISIBLE

        hideBufferLoading()

        playing = true
    }

    override fun onReachPrepareInternal() {
    }

    override fun onVideoPlayStart() {
        playing = true
        startView?.visibility = View.INVISIBLE
        bottomPbLoadingView?.visibility = View.VISIBLE
    }

    override fun onVideoWidthHeight(width: Long, height: Long) {
        // A size report means decoding works, so any earlier error display is cleared.
        setErrorVisible(visible = false)
        //1.调整播放器自身的宽高
        if (autoAdjustLayout && textureParent != null) {
            val childCount = textureParent?.childCount ?: 0
            for (index in 0 until childCount) {
                val childAt = textureParent?.getChildAt(index)
                if (childAt != null && childAt is TextureView) {
                    // Takes the video's size and the container's current size; if the container is
                    // not laid out yet, 0 is passed for both container sides. Index 0 of the
                    // result becomes the width and index 1 the height.
                    val outSize = SizeCalculator.fitSize(
                        width.toInt(),
                        height.toInt(),
                        textureParent?.width ?: 0,
                        textureParent?.height ?: 0
                    )
                    // The existing params are changed in place and set again so the view lays out
                    // again; a view with null params is left unchanged.
                    childAt.layoutParams = childAt.layoutParams?.apply {
                        this.width = outSize[0]
                        this.height = outSize[1]
                    }
                }
            }
        }
    }

    override fun onDuration(duration: Long) {
        pbLoadingView?.visibility = View.VISIBLE
    }

    override fun onProgressUpdate(totalLength: Int, playProgress: Int, cacheProgress: Int) {
        bottomPbLoadingView?.let {
            // Shows the bar again if it was hidden, for example by onBufferStart.
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
        // Worked example: playProgress 30 of totalLength 120 gives 30 / 120f = 0.25, times 100 =
        // 25. If both are 0 the result is NaN, which toInt turns into 0.
        bottomPbLoadingView?.progress = (playProgress / totalLength.toFloat() * 100).toInt()
    }

    override fun onError(errorCode: Int) {
        startView?.visibility = View.INVISIBLE
        setErrorVisible(visible = true)

        playing = false
    }

    override fun handleBuffering(bufferProgress: Long, playUrl: String?) {

    }

    private fun setErrorVisible(visible: Boolean) {
        errorImageView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        errorTextView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onFirstFrameShow(resid: Long, duration: Long) {
        playing = true
        coverContainerView?.visibility = View.INVISIBLE
        textureParent?.visibility = View.VISIBLE
        startView?.visibility = View.INVISIBLE
        setErrorVisible(visible = false)
    }

    override fun onMetaInfoShow(metaInfo: String?) {

    }

    override fun onVideoPause() {
        // The start view is asked to show its paused look; its visibility is not changed here.
        startView?.showPausedState()
        playing = false
    }

    override fun onVideoResume() {
        playing = true
        startView?.visibility = View.INVISIBLE
    }

    override fun onRepeatlyPlayVideo(resId: Long, playedLength: Long, videoTotalLength: Long) {

    }

    override fun onChangeToSameUrl() {
        coverContainerView?.visibility = View.INVISIBLE
        textureParent?.visibility = View.VISIBLE
        startView?.visibility = View.INVISIBLE
    }

    protected open val layoutId: Int
        get() = R.layout.standard_vod_layout

    protected open val errorImageView: ImageView?
        get() = findViewById<ImageView>(R.id.errorIv)

    protected open val errorTextView: TextView?
        get() = findViewById<TextView>(R.id.errorTv)

    protected open val pbLoadingView: View?
        get() = findViewById<View>(R.id.loadingPb)

    protected open val bottomPbLoadingView: ProgressBar?
        get() = findViewById<ProgressBar>(R.id.bottomProgressbar)

    protected open val coverContainerView: ViewGroup?
        get() = findViewById<ViewGroup>(R.id.thumbRl)

    protected open val startView: PlayView?
        get() = findViewById<PlayView>(R.id.startIv)

    protected open val bufferLoadingView: VideoBufferLoadingView?
        get() = findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)

    /**
     * Not open, so the TextureView container is always surfaceContainer, even in a subclass.
     */
    val textureParent: ViewGroup?
        get() = findViewById<ViewGroup>(R.id.surfaceContainer)

    fun setCoverView(view: View) {
        coverContainerView?.let {
            it.removeAllViews()
            // Earlier cover content has been removed, so the new view becomes the only child.
            attachView(it, view)
        }
    }


    override fun onClick(v: View?) {
        // Each branch compares v with a view looked up again by ID; a view missing from the layout
        // is null and never matches a clicked view.
        when (v) {
            startView -> viewAction?.onStartClick(startView)
            errorImageView -> viewAction?.onErrorViewClick(errorImageView)
            textureParent -> viewAction?.onThumbClick(textureParent)
        }
    }

    private fun attachView(container: ViewGroup, view: View) {
        // A View can have only one parent and addView throws if it already has one, so it is
        // detached from any previous ViewGroup first.
        view.parent?.let {
            if (it is ViewGroup) {
                it.removeView(view)
            }
        }
        container.addView(view)
    }

    private fun resetState() {
        // Restores the idle look used at init and on stop; the playing flag is left to the caller.
        coverContainerView?.visibility = View.VISIBLE
        startView?.visibility = View.INVISIBLE
        pbLoadingView?.visibility = View.INVISIBLE
        bottomPbLoadingView?.visibility = View.INVISIBLE
        setErrorVisible(visible = false)
        hideBufferLoading()
    }
}
