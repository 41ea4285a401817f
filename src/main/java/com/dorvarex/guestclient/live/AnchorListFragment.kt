/*
 * Shows a two-column grid of anchors loaded page by page through LiveCardViewModel, with
 * pull-to-refresh and load-more driven by the refresh layout. A delayed setup builds the grid,
 * observes the view model's page results and checks login, logging in with a device id first when
 * needed. lastId carries the paging cursor between requestAnchorList and the observer: an empty
 * cursor makes the next result replace the list, and any other value makes it append. While the
 * fragment is resumed, NewGuidControler and VideoCacheEvent may open GuideActivity with a stored
 * guide video for a new client.
 */
package com.dorvarex.guestclient.live

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.dialog.CommonDialog
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.VideoCacheEvent
import com.dorvarex.guestclient.jsapi.GuestJsApiModule
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.utils.NewGuidControler
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_anchor_list.*
import com.selnovel.service.request.SvcRequestParam
import com.selnovel.service.rpc.ServiceMessenger
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.IAuthListener

/**
 *<pre>
 *  @des     :
 *  主播列表
 *</pre>
 */
class AnchorListFragment : Fragment(), IAnchorClickListener, OnRefreshLoadMoreListener {

    /**
     * Replaced by a new instance on each getDisposable callback from the guide controller, and
     * disposed in onPause.
     */
    private var disposables: CompositeDisposable? = null

    /* 左右间距*/
    private val edgeSpacing = 10f.dpToPx()
    /* 中间间距 */
    private val gapSpacing = 5f.dpToPx()
    /**
     * Set in setupRecyclerView; the observer's adapter!! calls depend on that method running
     * before observeViewModel in the same delayed runnable.
     */
    private var adapter: AnchorListAdapter? = null
    /* 通过ViewModel获取主播列表数据 */
    private var viewModel: LiveCardViewModel? = null
    /**
     * onRefresh and clickBlank clear it so the next page replaces the list; onLoadMore keeps it so
     * the next page is appended. Whatever the last page returned is passed unchanged to
     * loadRecommendAnchors.
     */
    private var lastId: String? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Limits the automatic re-request on an empty list to one per fragment instance; only the
     * observer sets it, and nothing in this class resets it.
     */
    private var guideStarted = false
    /**
     * Uses the looper of the thread that constructs the fragment; it only carries the delayed
     * setup runnable.
     */
    private val setupHandler = Handler()

    /**
     * 监听视频链接缓存完毕
     */
    private var rxDisposable: Disposable? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        lastId = null
        requestAnchorList()
    }

    /**
     * lastId is not touched, so the view model is asked for the page after the last one received.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestAnchorList()
    }

    override fun onCreateView(

            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Logger.debug(TAG, "onCreateView")
        // Reported on every view creation, before inflation, with key2 telling whether the
        // controller sees a new client.
        tv.athena.core.axis.Axis.getService(IEventReporter::class.java)?.reportEvent("10010", "0002", mapOf(Pair("key2", NewGuidControler.isNewClient())))
        return inflater.inflate(R.layout.fragment_anchor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recycler setup, observer registration and the login check all run 200 ms after the view
        // is created. Until then viewModel is null, so onRefresh, onLoadMore and clickBlank
        // request nothing.
        // This flag is cleared on every view setup, so a value left from an earlier run cannot
        // make a VideoCacheEvent start the guide.
        MmkvPreferences.getInstance().putBoolean("need_get_video_url", false)
        setupHandler.postDelayed(object : Runnable {
            override fun run() {
                // Must run before observeViewModel, because the observer dereferences adapter with
                // !!.
                setupRecyclerView()
                observeViewModel()
            }

        }, 200)
    }

    override fun onDestroyView() {
        // Drops the setup runnable if the view is destroyed within 200 ms, so it cannot reach
        // views that no longer exist.
        setupHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Installs a two-span grid, the adapter with this fragment as click listener, per-item
     * spacing, and this fragment as refresh and load-more listener.
     */
    private fun setupRecyclerView() {
        // 网格布局，每行两个
        rv_anchor_list.layoutManager = GridLayoutManager(context!!, 2)
        // 创建适配器
        adapter = AnchorListAdapter(context!!, this)
        rv_anchor_list.adapter = adapter

        // 添加自定义间距
        rv_anchor_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Even positions are the left column, with edgeSpacing (10 dp) outside and gapSpacing
            // (5 dp) inside; odd positions mirror that. Two neighbours therefore sit 5 + 5 = 10 dp
            // apart, matching the screen edges, and rows get 5 dp above and below, 10 dp between
            // rows. The first-row and last-item branches set the same values as the general case.
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                // 获取当前item的位置
                val itemPosition = parent.getChildAdapterPosition(view)
                // With no adapter the count is 0, so every position fails the check below and the
                // offsets stay unchanged.
                val itemCount = parent.adapter?.itemCount ?: 0

                // 确保有效的位置值
                if (itemPosition == RecyclerView.NO_POSITION || itemPosition >= itemCount) return

                // 直接检查 item 的 ViewType，如果是 FOOTER，则跳过
                val viewType = parent.adapter?.getItemViewType(itemPosition)
                // Only a view type equal to VIEW_TYPE_FOOTER (20) gets zero offsets; every other
                // type is spaced by its position parity.
                if (viewType == VIEW_TYPE_FOOTER) {
                    outRect.set(0, 0, 0, 0) // Footer 不需要间距
                    return // 直接返回，不执行后续的间距计算
                }

                // 根据位置设置间距
                if (itemPosition % 2 == 0) {
                    // 左侧item
                    if (itemPosition == 0) {
                        // 第一行的左侧item
                        outRect.set(edgeSpacing, gapSpacing, gapSpacing, gapSpacing)
                    } else if (itemPosition == itemCount - 1) {
                        // 最后一个item在左侧
                        outRect.set(edgeSpacing, gapSpacing, gapSpacing, gapSpacing)
                    } else {
                        // 中间行的左侧item
                        outRect.set(edgeSpacing, gapSpacing, gapSpacing, gapSpacing)
                    }
                } else {
                    // 右侧item
                    if (itemPosition == 1) {
                        // 第一行的右侧item
                        outRect.set(gapSpacing, gapSpacing, edgeSpacing, gapSpacing)
                    } else if (itemPosition == itemCount - 1) {
                        // 最后一个item在右侧
                        outRect.set(gapSpacing, gapSpacing, edgeSpacing, gapSpacing)
                    } else {
                        // 中间行的右侧item
                        outRect.set(gapSpacing, gapSpacing, edgeSpacing, gapSpacing)
                    }
                }
            }
        })

        // 设置下拉刷新和上拉加载监听器
        refresh_layout.setOnRefreshLoadMoreListener(this)
        // 关闭越界回弹
        refresh_layout.setEnableOverScrollBounce(false)

    }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed, not
     * when the fragment is.
     */
    private fun observeViewModel() {
        // 使用视图的LifecycleOwner来观察数据
        val vm = ViewModelProviders.of(this).get(LiveCardViewModel::class.java)
        vm.pageResult.observe(viewLifecycleOwner, Observer<LivePageData?> { pageData ->
            if (!isAdded || isDetached) {
                return@Observer
            }
            // 刷新完成
            refresh_layout.finishRefresh()
            // 加载更多完成
            refresh_layout.finishLoadMore()
            // A null page on the first load clears the list; on a later load the list and lastId
            // stay as they were, so the next load-more asks for the same cursor again.
            if (pageData == null) {
                if (TextUtils.isEmpty(lastId)) {
                    adapter?.setAnchors(null)
                }
            } else {
                // 更新列表
                if (TextUtils.isEmpty(lastId)) {
                    adapter?.setAnchors(pageData.anchorList)
                } else {
                    adapter?.appendAnchors(pageData.anchorList)
                }

                // 更新lastId
                lastId = pageData.lastId
            }
            // 配置刷新控件的可用性
            refresh_layout.setEnableRefresh(!adapter!!.isEmpty())
            refresh_layout.setEnableLoadMore(!adapter!!.isEmpty())
            // 列表为空时只自动重新请求一次
            if (adapter!!.isEmpty() && !guideStarted) {
                guideStarted = true
                requestAnchorList()
            } else {
                dismissLoadingDialog()
                rv_anchor_list.visibility = View.VISIBLE
            }
        })

        // Assigned only after the observer is registered, so requestAnchorList does nothing until
        // a result can be received.
        viewModel = vm

        // 检查用户登录状态
        checkLogin()

        reportNewUser()
    }

    override fun onResume() {
        Logger.debug(TAG, "onResume")
        super.onResume()
        // startGuid plays only the first URL, but only when both URLs are stored. Otherwise it
        // sets need_get_video_url so that a later VideoCacheEvent can retry.
        NewGuidControler.getInstance().startGuidIfNewClient(
                object : NewGuidControler.GuidCallback {
                    override fun getDisposable(disposable: Disposable) {
                        Logger.debug(TAG, "getDisposable")
                        disposables = CompositeDisposable()
                        disposables?.add(disposable)
                    }

                    override fun startGuid() {
                        Logger.debug(TAG, "startGuid")
                        val videoUrl = MmkvPreferences.getInstance()
                                .getString("key_guide_video_url", null)
                        val videoUrl2 = MmkvPreferences.getInstance()
                                .getString("key_guide_video_url_2", null)
                        if (videoUrl != null && videoUrl2 != null) {
                            playGuideVideo(videoUrl)
                        } else {
                            Logger.debug(TAG, "startGuid videoUrl is null")
                            MmkvPreferences.getInstance()
                                    .putBoolean(
                                            "need_get_video_url",
                                            true
                                    )
                        }
                    }

                    override fun noStartGuid() {
                        Logger.debug(TAG, "noStartGuid")
                    }

                })

        // The handler acts only while need_get_video_url is set. playGuideVideo clears that flag,
        // so later events do nothing until startGuid sets it again.
        rxDisposable = RxBus.getInstance().toObservable(VideoCacheEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<VideoCacheEvent> {
                    override fun accept(t: VideoCacheEvent) {
                        Logger.debug(TAG, "get VideoCacheEvent")
                        if (MmkvPreferences.getInstance()
                                        .getBoolean("need_get_video_url", false)
                        ) {
                            val videoUrl = MmkvPreferences.getInstance()
                                    .getString("key_guide_video_url", null)
                            val videoUrl2 = MmkvPreferences.getInstance()
                                    .getString("key_guide_video_url_2", null)
                            if (videoUrl != null && videoUrl2 != null) {
                                playGuideVideo(videoUrl)
                            }
                        }
                    }

                })
    }

    /**
     * The preference defaults to true and is set to false after the first report, so the event
     * goes out once while the stored preference lasts.
     */
    private fun reportNewUser() {
        //上报新用户的统计
        if (MmkvPreferences.getInstance()
                        .getBoolean("key_report_new_user", true)
        ) {
            tv.athena.core.axis.Axis.getService(IEventReporter::class.java)?.reportEvent("30001", "0003", null)
            MmkvPreferences.getInstance()
                    .putBoolean("key_report_new_user", false)
        }
    }

    override fun onPause() {
        Logger.debug(TAG, "onPause")
        super.onPause()
        // Disposes the guide subscription from the latest getDisposable callback, if there is one
        // that is not yet disposed.
        if (disposables != null && !disposables!!.isDisposed) {
            disposables?.dispose()
        }
        if (rxDisposable != null) {
            rxDisposable?.dispose()
        }
    }

    /**
     * 检查用户登录状态
     * 说明：
     * 1.只有登录成功才能去请求刷新、获取列表
     */
    private fun checkLogin() {
        // Registers a new GuestJsApiModule on every call. The loading dialog shown next stays up
        // until the observer, onActivityResult or the back key ends it.
        tv.athena.core.axis.Axis.getService(IWebViewService::class.java)?.addJsApiModule(GuestJsApiModule())

        showLoadingDialog()
        // 当前已经登录
        if (AuthModel.isLogin() && AuthModel.getUid() != 0L) {
            requestAnchorList()//刷新页面
            //不阻塞刷新页面
            ServiceMessenger.send(SvcRequestParam("callme_ordinary_user", "ordinaryLogin"))
        }
        // 没有登录
        else {
            loginWithAuth()
        }
    }

    /**
     * Uses the Hiido hdid as both device id and account, so IHiido must be available or the !!
     * throws. Each call registers another listener.
     */
    private fun loginWithAuth() {
        //使用hdid登录
        val hdid = tv.athena.core.axis.Axis.getService(IHiido::class.java)!!.getHdid()
        AuthModel.loginWithDeviceId("hd", hdid, 0, hdid, "", "")
        AuthModel.addListener(object : IAuthListener {
            override fun onLoginFailed(result: AuthFailResult) {
                Logger.error(TAG, "onLoginFailed $result")
                // For code -16 a web page is opened with the failure description for request 123;
                // onActivityResult dismisses the loading dialog when it returns.
                if (result.resultCode == -16) {
                    //app强制升级
                    if (isAdded) {
                        tv.athena.core.axis.Axis.getService(IWebViewService::class.java)
                                ?.toJSSupportedWebViewForResult(activity!!, result.description, 123)
                    }
                } else if (result.resultCode == 3) {
                    if (isAdded) {
                        CommonDialog.Builder()
                                .setTitle("Tips")
                                .setContent("Login Failed!")
                                .setCancel("Cancel")
                                .setConfirm("Retry")
                                .setCancelable(false)
                                .setCancelButtonVisible(false)
                                .setCanceledOnTouchOutside(false)
                                .setOnConfirmListener(object :
                                        CommonDialog.Builder.OnConfirmListener {
                                    override fun onConfirm() {
                                        loginWithAuth()
                                    }
                                })
                                .build()
                                .show(requireActivity())
                    }
                }
            }

            // Requests the page at the current lastId, then asks the view model for the guide
            // video config that startGuid and VideoCacheEvent read later.
            override fun onLoginSuccess(info: AuthInfo) {
                Logger.info(TAG, "onLoginSuccess $info")
                Logger.info(TAG, "uid ${getAuthId()}")
                //刷新页面
                //不阻塞刷新页面
                ServiceMessenger.send(SvcRequestParam("callme_ordinary_user", "ordinaryLogin"))
                showLoadingDialog()
                requestAnchorList()
                viewModel?.loadGuideVideoConfig()
            }

            override fun onLoginCancel() {}

            override fun onLoginInterceptor(account: AuthInfo) {}

            override fun onRequestVerificationCodeRes(result: AuthFailResult) {}
        }, false)
    }

    /**
     * Request code 123 matches the web page opened on login failure -16; any other result only
     * reaches the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123) {
            dismissLoadingDialog()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Built once and reused. Back while it is showing finishes the whole activity instead of just
     * closing the dialog.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).build()
            loadingDialog?.setOnKeyDownListener(OnKeyDownListener { _, i, keyEvent ->
                // 处理back键点击事件
                if (i == KeyEvent.KEYCODE_BACK && keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    activity?.finish()
                    true
                } else {
                    false
                }
            })
        }
        loadingDialog?.let {
            if (!it.isShowing())
                it.show(this)
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * 从服务器获取主播列表数据
     */
    private fun requestAnchorList() {
        // Does nothing while viewModel is null, which covers the 200 ms before observeViewModel
        // runs.
        viewModel?.loadRecommendAnchors(lastId)
    }

    override fun clickAnchor(position: Int, bean: AnchorBean) {
        // context!! throws if the fragment is detached when the click arrives.
        tv.athena.core.axis.Axis.getService(IPersonalPageService::class.java)?.toPersonalPage(context!!, false, bean.uid, bean.status)
    }

    /**
     * autoRefresh calls onRefresh, which clears lastId again and requests the first page; refresh
     * is enabled first because the observer turns it off when the list is empty.
     */
    override fun clickBlank() {
        // 空白点击，刷新界面
        lastId = null
        // 使用SmartRefreshLayout的方法触发刷新
        refresh_layout.setEnableRefresh(true)   // 确保下拉刷新开启
        // 触发刷新动画并执行refreshLayout的onRefresh回调
        refresh_layout.autoRefresh()
    }

    /**
     * Clears need_get_video_url before anything else, so a repeated VideoCacheEvent cannot start a
     * second guide.
     */
    fun playGuideVideo(videoUrl: String) {
        Logger.debug(TAG, "startPlayGuidVideo videoUrl:$videoUrl")
        MmkvPreferences.getInstance().putBoolean("need_get_video_url", false)
        tv.athena.core.axis.Axis.getService(IEventReporter::class.java)?.reportEvent("10001", "0002", null)

        // Only with a context is the client marked as not new. The guide gets a bean whose only
        // non-empty field is smallVideoUrl.
        if (context != null) {
            NewGuidControler.markNotNewClient()
            val bean = AnchorBean(
                    uid = 0, nickname = "", avatarUrl = "", smallVideoUrl = videoUrl,
                    sid = 0, age = 0, signature = "", region = "", languages = "",
                    price = 0, status = 0
            )
            activity?.let {
                GuideActivity.start(
                        it, ParcelableAnchor(bean),
                        isInitiative = false,
                        isFromPersonal = false
                )
            }
        }
    }

    companion object {
        private const val TAG = "AnchorListFragment"
        /**
         * Compared with the adapter's getItemViewType result in the item decoration to tell the
         * footer apart from anchor items.
         */
        private const val VIEW_TYPE_FOOTER = 20
    }
}
