/*
 * Shows a pager of anchors, fetched page by page with a lastId cursor, and plays the video of the
 * selected page. onViewCreated builds the views and then starts login: either the current login is
 * reused or a guest login by device id is made. Either path calls loadServerData, which sends
 * "pickAnchor" through AnchorPageRequestCallback, and the reply is appended to anchorList, a list
 * shared with the adapter. Page changes play the video at currentPosition and restart a countdown,
 * whose end moves the pager forward by one page. Reaching the last page loads the next page, and
 * every tenth page change asks the activity-scoped view model for an anchor, whose result opens a
 * call dialog.
 */
package com.dorvarex.guestclient.live

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.IGiftService
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.request.SvcRequestParam
import com.selnovel.service.rpc.ServiceMessenger
import com.google.gson.JsonObject
import com.dorvarex.callme.commonresource.dialog.CommonDialog
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.jsapi.GuestJsApiModule
import com.dorvarex.guestclient.live.transformer.LivePageTransformer
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.live.adapter.LivePagerAdapter
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.live.dialog.IReportListener
import com.dorvarex.guestclient.live.dialog.ReportDialog
import com.dorvarex.guestclient.live.view.ILiveReportListener
import com.dorvarex.guestclient.live.view.UserLiveGuideView
import com.dorvarex.guestclient.utils.CountDownHelper
import com.dorvarex.guestclient.utils.IVideoCountListener
import com.dorvarex.guestclient.utils.logDebug
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.AppContextHolder
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class LiveCardFragment : Fragment(), ViewPager.OnPageChangeListener, IVideoCallListener,
        ILiveReportListener<AnchorBean>, IVideoCountListener {


    /**
     * Scoped to the activity, so other fragments of the same activity that ask for
     * LiveCardViewModel get this instance; set in observeViewModel.
     */
    private var viewModel: LiveCardViewModel? = null
    /**
     * Sent as "lastId" in each request and replaced by the cursor from each reply. It stays empty
     * until a page arrives, and appendAnchors and startPageVideo read an empty value as "no data
     * received yet".
     */
    private var lastId = "" // 分页的游标
    /**
     * True from the moment a request is sent until appendAnchors runs; while it is set,
     * loadServerData shows the loading dialog but sends nothing.
     */
    private var requestPending = false
    private var currentPosition = 0
    /**
     * Increased on every page change; at 10 it is reset and requestMoreAnchors runs.
     */
    private var swipeCount = 0 // 滑动翻页次数，满10次后重新分配主播
    private var adapter: LivePagerAdapter<AnchorBean>? = null
    private var needRefresh = false
    private var loadingDialog: LoadingDialog? = null
    private var pageLoadingDialog: LoadingDialog? = null
    /**
     * Set by countComplete just before it moves the pager, so onPageSelected can tell an automatic
     * move from a swipe; cleared at the end of every onPageSelected.
     */
    private var autoSwitching = false
    /**
     * Allows one silent reload on the first empty result before the empty view is shown; never
     * reset afterwards.
     */
    private var emptyShown = false
    /**
     * Read from the "guide_show" preference, which defaults to true; while it is true,
     * startPageVideo plays nothing.
     */
    private var guideVisible = true // 视频直播引导进度（用户指导界面的显示情况：true为显示、false反之）
    /**
     * Copy of the last onHiddenChanged value; while it is true, results from the view model do not
     * open the call dialog and startPageVideo does not play.
     */
    private var hidden = false
    /**
     * Kept so that a margin set before the view exists is applied again in onViewCreated.
     */
    private var topMargin = 0

    private var svgaParser: SVGAParser? = null
    private var authListener: IAuthListener? = null
    private var videoProgressHelper: CountDownHelper? = null

    /**
     * The same list instance is handed to the adapter on every setItems call; the code only
     * appends to it and never clears it.
     */
    private var anchorList: ArrayList<AnchorBean> = ArrayList()

    companion object {

    }

    /**
     * Builds the dialog once on the first call, reuses it afterwards, and shows it only if it is
     * not already visible.
     */
    fun showLoadingDialog() {
        if (pageLoadingDialog == null) {
            pageLoadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false).build()
        }
        pageLoadingDialog?.apply {
            if (!isShowing()) {
                show(this@LiveCardFragment)
            }
        }
    }

    fun dismissLoadingDialog() {
        pageLoadingDialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setTopMargin(topMargin)
        initLoginFlow()

    }

    private fun setupViews() {
        adapter = LivePagerAdapter(requireActivity(), this)
        requireView().findViewById<ViewPager>(R.id.view_pager).apply {
            addOnPageChangeListener(this@LiveCardFragment)
            adapter = this@LiveCardFragment.adapter
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
            setPageTransformer(true, LivePageTransformer())
        }

        observeViewModel()
        //设置uid
        requireView().findViewById<TextView>(R.id.client_uid)?.text = "UID:${getAuthId()}"

        // At this point the list is normally still empty; anchors arrive later through
        // appendAnchors.
        adapter?.setItems(anchorList)

        requireView().findViewById<ImageView>(R.id.iv_call_history).setOnClickListener {
            context?.let {
                CallRecordActivity.start(it)
            }
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10016", "0001", null)
        }

        requireView().findViewById<ImageView>(R.id.iv_help).setOnClickListener {
            context?.let {
                ContactUsActivity.start(it)
            }
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10018", "0001", null)
        }

        requireView().findViewById<ImageView>(R.id.iv_golds).setOnClickListener {
            context?.let {
                val giftService = ServiceAxis.AxisServices.getService(IGiftService::class.java)
                giftService?.showReChargePage(it)
            }
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10017", "0001", null)
        }

        requireView().findViewById<SVGAImageView>(R.id.video_svga_imageview).setOnClickListener {
            activity?.let {
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.home_net_work_error_1)
                    return@setOnClickListener
                }
                // getOrNull gives null when no anchors are loaded yet, so the click then only
                // reports the event.
                val anchor = anchorList.getOrNull(currentPosition)
                anchor?.let { anchor -> CallBeautyActivity.start(it, ParcelableAnchor(anchor)) }
                ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10011", "0001", null)
            }
        }

        // 点击引导页后隐藏引导并开始播放
        requireView().findViewById<UserLiveGuideView>(R.id.guide_view).apply {
            // Hides the guide and stores false, so the guide is not shown on later launches, then
            // starts playback. onPageSelected(0) changes nothing while currentPosition is already
            // 0, apart from clearing autoSwitching.
            setOnClickListener {
                it.visibility = View.GONE
                stopAnimation()
                if (anchorList.size > 0) onPageSelected(0)
                guideVisible = false
                MmkvPreferences.getInstance().putBoolean("guide_show", guideVisible)
                playCurrentVideo()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_empty).setOnClickListener {
            loadServerData()
        }

        //初始化用户引导视频拨打界面（仅首次进入app时）
        context?.let {
            MmkvPreferences.getInstance().init(it)
            // Defaults to true, so the guide appears until it has been clicked once.
            guideVisible = MmkvPreferences.getInstance().getBoolean("guide_show", true)
            requireView().findViewById<UserLiveGuideView>(R.id.guide_view).apply {
                if (guideVisible) {
                    visibility = View.VISIBLE
                    startAnimation()
                } else {
                    visibility = View.GONE
                }
            }

        }

        initLaboratoryBtn()

        // 初始化快车拨打角标动画效果
        svgaParser = SVGAParser(requireContext())
        svgaParser?.parse("call.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                val imageView = requireView().findViewById<SVGAImageView>(R.id.video_svga_imageview)
                imageView.setImageDrawable(drawable)
                imageView.startAnimation()
            }

            override fun onError() {
            }

        })

        //初始化定时进度条
        val progressBar = requireView().findViewById<ProgressBar>(R.id.video_progress_bar)
        // The helper drives the progress bar and calls back into this fragment through
        // countComplete and countProcess.
        videoProgressHelper = CountDownHelper(progressBar, this)
    }

    private fun initLaboratoryBtn(){
        if (AppContextHolder.debuggable) {
            requireView().findViewById<Button>(R.id.start_dev_center).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    ServiceAxis.AxisServices.getService(ILaboratoryService::class.java)
                            ?.actionStart(requireContext())
                }
            }
            requireView().findViewById<Button>(R.id.user_uid_test).apply {
                visibility = View.VISIBLE
            }
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(requireActivity()).get(LiveCardViewModel::class.java)
        viewModel?.anchorResult?.observe(this, Observer { anchor ->
            needRefresh = false
            // needRefresh is cleared even when the result is ignored because the fragment is
            // hidden or the anchor is null.
            anchor?.takeIf { !hidden }?.let {
                showCallDialog(it)
                ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10020", "0001", null)
            }
        })
        Logger.debug("LiveCardFragment", "local user uid ${getAuthId()}")
        requireView().findViewById<Button>(R.id.user_uid_test).text = "user=> ${getAuthId()}"
    }

    /**
     * The dialog is shown before the pending check, so a repeated call while a request is in
     * flight still shows it; the dialog is dismissed when that request returns.
     */
    private fun loadServerData() {
        Logger.debug("LiveCardFragment", "loadServerData")
        // 展示加载状态弹窗
        showLoadingDialog()
        if (requestPending) {
            return
        }
        requestPending = true
        requestAnchorList()
    }

    /**
     * 请求主播列表
     */
    private fun requestAnchorList() {
        // The cursor is an empty string on the first request.
        val paras = JsonObject().apply {
            addProperty("lastId", lastId)
        }
        // Success and failure both end in onLivePageData; a failure passes null.
        ServiceMessenger.sendMessage("callme_api", "pickAnchor", paras.toString(), AnchorPageRequestCallback(object : IMessageCallback3<LivePageData> {
            override fun onMessageSuccess(result: LivePageData?, code: Int, msg: String) {
                onLivePageData(result)
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                onLivePageData(null)
            }
        }), "", HashMap<String, String>())
    }

    /**
     * A null page keeps the old cursor and adds no anchors. A reply with a null lastId resets the
     * cursor to "".
     */
    private fun onLivePageData(data: LivePageData?) {
        dismissLoadingDialog()
        if (data != null) {
            appendAnchors(data.lastId ?: "", data.anchorList)
        } else {
            appendAnchors(lastId, null)
        }
    }

    /**
     * 追加主播数据
     */
    private fun appendAnchors(newLastId: String, data: ArrayList<AnchorBean>?) {
        // When the fragment is detached or not added, this returns before requestPending is
        // cleared.
        if (isDetached || !isAdded) return
        logDebug("LiveCardFragment", "lastId $newLastId, data: $data")
        requestPending = false
        val oldLastId = lastId
        // Appended as received, with no removal of anchors already in the list.
        data?.apply { anchorList.addAll(data) }
        lastId = newLastId                                 //保留当次请求中回传的lastId

        if (anchorList.size == 0) {
            showEmptyState()
            adapter?.setItems(anchorList)
        } else {
            adapter?.setItems(anchorList)
            requireView().findViewById<ConstraintLayout>(R.id.cl_button).visibility =  View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_empty).visibility = View.GONE
            // An empty cursor before this reply means this is the first page that holds anchors.
            // post defers playback until after the current main-thread task, so setItems has
            // already run when playback starts.
            if (TextUtils.isEmpty(oldLastId)) {  //第一次获取到数据，播放视频
                requireView().findViewById<ViewPager>(R.id.view_pager).post {
                    playCurrentVideo()
                }
            }
        }
    }

    /**
     * 主播列表为空时，先重新请求一次，再次为空则展示空状态页面
     */
    private fun showEmptyState() {
        // First empty result: one more load is sent. Second empty result: the buttons are hidden
        // and the empty view is shown. Clicking the empty view loads again.
        if (emptyShown) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_button).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_empty).visibility = View.VISIBLE
        } else {
            loadServerData()
            emptyShown = true
        }
    }

    /**
     * Video and countdown stay stopped until the dialog reports cancel, which calls
     * playCurrentVideo.
     */
    private fun showCallDialog(anchor: AnchorBean) {
        RecommendBeautyFragment.show(childFragmentManager, ParcelableAnchor(anchor))
        UserPageViewManager.stopAllVideos()
        videoProgressHelper?.stopCountDown()
    }

    override fun onStop() {
        logDebug("LiveCardFragment", "onStop")
        super.onStop()
        stopPageVideo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (hidden) {
            stopPageVideo()
        } else {
            startPageVideo()
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10010", "0002", mapOf("key2" to 2))
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        // state 的取值有 0 1 2
    }

    /**
     * Example: with 5 anchors, moving from 3 to 4 by countdown skips event "10013" because
     * autoSwitching is true, plays page 4, loads the next page because 4 equals size minus 1, and
     * reports key2 = 1. A manual swipe reports key2 = 2.
     */
    override fun onPageSelected(position: Int) {
        if (position > currentPosition) {
            if (!autoSwitching) {
                ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10013", "0004", null)
            }
        } else if (position < currentPosition){
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10014", "0004", null)
        }

        if (currentPosition != position) {
            currentPosition = position
            // 播放视频
            playCurrentVideo()
            // 请求更多主播
            if (currentPosition == anchorList.size - 1) {
                // 立即请求一次
                logDebug(LiveCardFragment::class.java.simpleName, "获取到新数据 +1 notify")
                loadServerData()
            }
            // 滑动计数
            if (++swipeCount >= 10) {
                requestMoreAnchors()
            }
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10010", "0002", mapOf("key2" to if (autoSwitching) 1 else 2))
        }
        if (autoSwitching) {
            autoSwitching = false
        }
    }


    /**
     * 请求更多主播，在视频通话界面时，不请求
     */
    private fun requestMoreAnchors() {
        // 重置滑动计数
        swipeCount = 0
        if (!isCallDialogShowing()) {
            needRefresh = true
            viewModel?.assignAnchor()
        }
    }

    /**
     * 播放当前位置的视频
     */
    private fun playCurrentVideo() {
        // Restarts the countdown each time, so every page gets a full countdown period.
        UserPageViewManager.playVideoAt(currentPosition)
        videoProgressHelper?.startCountDown()
    }

    override fun report(anchor: AnchorBean?) {
        showReportDialog(anchor)
    }

    /**
     * Playback stops first, and each dialog choice starts it again. When context or anchor is
     * null, no dialog is shown and playback stays stopped, but event "10019" is still reported.
     */
    fun showReportDialog(anchor: AnchorBean?) {
        stopPageVideo()
        if (context != null && anchor != null) {
            ReportDialog(context!!, object : IReportListener {
                override fun pornFraud() {
                    viewModel?.reportIllegal(anchor.uid, 1)
                    playCurrentVideo()
                }

                override fun incorrectInfo() {
                    viewModel?.reportIllegal(anchor.uid, 3)
                    playCurrentVideo()
                }

                override fun cancel() {
                    playCurrentVideo()
                }

            }).show()
        }
        ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("10019", "0001", null)
    }

    /**
     * Moves forward only when a next page exists and userVisibleHint is true. autoSwitching is set
     * before setCurrentItem so that onPageSelected sees it.
     */
    override fun countComplete() {
        val colllisize = anchorList.size
        logDebug("CountDown", "countdownFinished")
        if (currentPosition < colllisize - 1 && userVisibleHint ) {
            autoSwitching = true
            view?.findViewById<ViewPager>(R.id.view_pager)?.setCurrentItem(currentPosition + 1, true)
        }
    }

    override fun countProcess(time: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removes the auth listener so login callbacks no longer reach this fragment.
     */
    override fun onDestroy() {
        view?.findViewById<UserLiveGuideView>(R.id.guide_view)?.stopAnimation()
        pageLoadingDialog?.dismiss()
        authListener?.let { AuthModel.removeListener(it) }
        authListener = null
        super.onDestroy()
    }

    /**
     * Returns false while the fragment is not attached; otherwise looks up the dialog by
     * RecommendBeautyFragment.tag and asks it whether it is showing.
     */
    private fun isCallDialogShowing(): Boolean {
        if (!isAdded || isDetached || context == null) {
            return false
        }
        val dialog = childFragmentManager.findFragmentByTag(RecommendBeautyFragment.tag)
        return when {
            dialog is RecommendBeautyFragment -> {
                dialog.isShowing()
            }
            else -> false
        }
    }

    /**
     * Starts the call only when the accepting dialog is a RecommendBeautyFragment and an anchor is
     * given, passing "auto" as the extra argument.
     */
    override fun accept(dialog: DialogFragment, anchor: ParcelableAnchor?) {
        if (dialog is RecommendBeautyFragment && anchor != null) {
            activity?.let {
                CallBeautyActivity.start(it, anchor, "auto")
            }
        }
    }

    override fun cancel(dialog: DialogFragment, anchor: ParcelableAnchor?) {
        playCurrentVideo()
    }

    /**
     * Lets the host start or stop playback; starting still goes through the checks in
     * startPageVideo.
     */
    fun setPageVideoActive(active: Boolean) {
        if (active) {
            startPageVideo()
        } else {
            stopPageVideo()
        }
    }

    private fun stopPageVideo() {
        videoProgressHelper?.stopCountDown()
        UserPageViewManager.stopAllVideos()
        logDebug("LiveCardFragment", "stopPageVideo")
    }

    private fun startPageVideo() {
        // Plays only when the guide has been dismissed, at least one page has been received
        // (non-empty cursor), no call dialog is open, and the fragment is not hidden.
        if (!guideVisible && !TextUtils.isEmpty(lastId) && !isCallDialogShowing()) {
            if (!hidden) {
                playCurrentVideo()
            }
            logDebug("LiveCardFragment", "startPageVideo")
        }
    }

    /**
     * loadingDialog is separate from pageLoadingDialog. It covers the login step and is dismissed
     * on existing login, on login success, or on return from the request with code 0x7b.
     */
    private fun initLoginFlow() {
        ServiceAxis.AxisServices.getService(IWebViewService::class.java)?.addJsApiModule(GuestJsApiModule())
        loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).build()
        loadingDialog?.show(this)

        // A uid of 0 counts as not logged in, even when isLogin is true.
        if (AuthModel.isLogin() && AuthModel.getUid() != 0L) {
            loadingDialog?.dismiss()
            // 已经是登录状态，拉取数据并通知后台用户登录
            loadServerData()
            // 调用后台用户登录信息上报接口
            ServiceMessenger.send(SvcRequestParam("callme_ordinary_user", "ordinaryLogin"))
        } else {
            // 登录游客用户
            loginWithHdid()
            ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent("30001", "0003", null)
        }
    }

    /**
     * Uses the hdid both as the device id and as the fourth argument. The old listener is removed
     * before a new one is added, so retries from the dialog do not stack listeners.
     */
    private fun loginWithHdid() {
        val hdid = ServiceAxis.AxisServices.getService(IHiido::class.java)!!.getHdid()
        AuthModel.loginWithDeviceId("hd", hdid, 0, hdid, "", "")
        authListener?.let { AuthModel.removeListener(it) }
        authListener = object : IAuthListener {
            override fun onLoginSuccess(info: AuthInfo) {
                Logger.debug("LiveCardFragment", "onLoginSuccess $info")
                Logger.debug("LiveCardFragment", "uid ${getAuthId()}")
                loadingDialog?.dismiss()
                // 调用后台用户登录信息上报接口
                ServiceMessenger.send(SvcRequestParam("callme_ordinary_user", "ordinaryLogin"))
                loadServerData()
            }

            override fun onRequestVerificationCodeRes(result: AuthFailResult) {}

            override fun onLoginFailed(result: AuthFailResult) {
                Logger.error("LiveCardFragment", "onLoginFailed $result")
                // Only result codes -16 and 3 get UI; other failures are only logged and leave
                // loadingDialog on screen.
                when {
                    result.resultCode == -16 -> {
                        if (isAdded) {
                            ServiceAxis.AxisServices.getService(IWebViewService::class.java)?.apply {
                                // Opens a web view for result with request code 0x7b, which
                                // onActivityResult matches to dismiss loadingDialog.
                                toJSSupportedWebViewForResult(requireActivity(), result.description, 0x7b)
                            }
                        }
                    }
                    result.resultCode == 3 -> {
                        if (isAdded) {
                            CommonDialog.Builder()
                                    .setTitle("Tips")
                                    .setContent("Login Failed!")
                                    .setCancel("Cancel")
                                    .setConfirm("Retry")
                                    .setCancelable(false)
                                    .setCancelButtonVisible(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setOnConfirmListener(object : CommonDialog.Builder.OnConfirmListener {
                                        override fun onConfirm() {
                                            // Retrying runs the whole guest login again, including
                                            // a new listener.
                                            loginWithHdid()
                                        }
                                    }).build().show(requireActivity())
                        }
                    }
                }
            }

            //登录取消
            override fun onLoginCancel() {}

            override fun onLoginInterceptor(account: AuthInfo) {}
        }
        AuthModel.addListener(authListener!!, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for this request code dismisses the login dialog, whatever resultCode is.
        if (requestCode == 0x7b) {
            loadingDialog?.dismiss()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 暴露给外部的方法，用于设置顶部栏距离顶部的距离
     */
    fun setTopMargin(topMargin: Int) {
        val layout = view?.findViewById<RelativeLayout>(R.id.topRl)
        val layoutParams = layout?.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.topMargin = topMargin
            requireView().findViewById<RelativeLayout>(R.id.topRl).layoutParams = layoutParams
        }
        this.topMargin = topMargin
    }
}
