/*
 * Shows a two-column, paged grid of background videos for one category, loaded through
 * TmpBgViewModel and shown as a list, an empty state or an error state. Tapping the make button
 * checks storage permission and downloads the background. Download status events drive a progress
 * dialog and then open a media picker under request code 660. The picked media and the downloaded
 * task path are then sent to TemplateMakerLauncher. page and loadedPage let a failed load-more
 * fall back, and scroll events drive video preparation and exposure statistics.
 */
package com.dralavo.templatemaker.bgcategory

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.statistic.StatisticJson
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.view.GridSpacingItemDecoration
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.Logs
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.bean.TmpBgCategory
import com.dralavo.templatemaker.bgcategory.detail.TmpBgCategoryDetailActivity
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.utils.IFirstLastAlgorithm
import com.dralavo.templatemaker.utils.RvExposureScrollListener
import com.dralavo.templatemaker.utils.toPrepareDataList
import com.dralavo.widget.MultiStatusView
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import kotlinx.android.synthetic.main.fragment_tmp_bg_category.*
import kotlin.math.max
import kotlin.math.min

/**
 * @description 背景分类
 */
class TmpBgCategoryFragment : BaseTmpBgFragment() {

    /**
     * Created in initView; initStatusView and every listener in initListener use it, so initView
     * must run before them.
     */
    private lateinit var adapter: TmpBgVideoAdapter
    /**
     * Read from the arguments in loadArguments; while it is null, requestFirstPage sends no
     * request.
     */
    private var category: TmpBgCategory? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(TmpBgViewModel::class.java) }
    /**
     * The page number sent with the next request; refresh and retry reset it to 1, and load-more
     * increments it.
     */
    private var page = 1
    /**
     * The last page that loaded successfully; when a later page fails, page is set back to it. For
     * example, if page 2 is loaded and page 3 fails, page returns to 2, so the next load-more asks
     * for 3 again.
     */
    private var loadedPage = 1
    private var statusView: MultiStatusView? = null
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Passed to the detail screen; set to false once page reaches totalCount.
     */
    private var hasMore: Boolean = true

    companion object {
        @JvmStatic
        fun newInstance(category: TmpBgCategory?): TmpBgCategoryFragment {
            val bundle = Bundle()
            // The key must match the one read in loadArguments.
            bundle.putParcelable("tmp_bg_category", category)
            return TmpBgCategoryFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tmp_bg_category
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        // 8dp spacing with edges included, in reversed mode, for the two-column grid set up below.
        val itemDecoration = GridSpacingItemDecoration(DisplayUtil.dpToPx(8f), 0)
        itemDecoration.setIncludeEdge(true)
        itemDecoration.setReverse(true)
        contentRecyclerView.addItemDecoration(itemDecoration)

        contentRecyclerView.layoutManager =
            GridLayoutManager(activity, 2)
        adapter = TmpBgVideoAdapter(activity)
        contentRecyclerView.adapter = adapter

        initStatusView()
    }

    /**
     * Inflated without a parent and set as the adapter's empty view, so it shows only while the
     * adapter has no items; per the status comments, 0 means empty, 1 loading and 2 error.
     */
    private fun initStatusView() {
        statusView = LayoutInflater.from(activity)
            .inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        statusView?.apply {
            setErrorText(R.string.app_load_material_info_failed)
            setEmptyText(R.string.app_empty_status)
            // 1: loading
            setStatus(1)
            adapter.emptyView = this
        }
    }

    override fun loadArguments() {
        category = arguments?.getParcelable("tmp_bg_category")
        // Shows loading before the first request; page is still 1 here.
        statusView?.setStatus(1)
        requestFirstPage()
    }

    /**
     * Despite the name, this sends whatever page currently holds; load-more depends on that after
     * it increments page.
     */
    private fun requestFirstPage() {
        category?.let { viewModel.loadBgVideos(it.type, page) }
    }

    override fun initListener() {

        initExposureListener()

        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the response replace the adapter data instead of appending to
            // it.
            page = 1
            requestFirstPage()
        }

        contentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Preparing only when scrolling stops avoids work while the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVisibleVideos()
                }
            }
        })

        // Tapping the error or empty view retries from page 1 and shows loading again.
        statusView?.setOnClickListener {
            page = 1
            statusView?.setStatus(1)
            requestFirstPage()
        }

        viewModel.bgVideos.observe(viewLifecycleOwner, Observer {
            refreshLayout.isRefreshing = false
            // A null response or a negative code counts as failure: page 1 shows the error view,
            // while later pages restore loadedPage and mark load-more as failed.
            if ((it?.code ?: -1) < 0) {
                if (page == 1) {
                    // 2: error
                    statusView?.setStatus(2)
                } else {
                    page = loadedPage
                    adapter.loadMoreFail()
                }
            } else {
                // A missing list means empty on page 1, but counts as a failure on later pages.
                if (it?.data?.list == null) {
                    if (page == 1) {
                        // 0: empty
                        statusView?.setStatus(0)
                    } else {
                        page = loadedPage
                        adapter.loadMoreFail()
                    }
                } else {
                    it.data?.list?.let { list ->
                        loadedPage = page
                        // Page 1 resets exposure tracking, so items seen before a refresh are
                        // reported again, and it prepares the newly visible videos.
                        if(page == 1){
                            exposureListener?.reset()
                            adapter.setNewData(list)
                            preloadVisibleVideos()
                        }else{
                            adapter.addData(list)
                        }
                        adapter.loadMoreComplete()
                    }
                }

                // This also runs when the list is null. If totalCount is missing, 1 is used, so
                // page 1 ends paging. For example, totalCount 3 and page 3 call loadMoreEnd and
                // set hasMore to false.
                hasMore = if (page >= (it?.data?.totalCount ?: 1)) {
                    adapter.loadMoreEnd()
                    false
                } else {
                    true
                }
            }
        })

        viewModel.loadStatus.observe(viewLifecycleOwner, object : Observer<ComponentResLoadStatus> {
            // Kept in the observer object; set when a download starts and used at finish, failure
            // and cancel to compute elapsed whole seconds.
            private var startTime = 0L
            override fun onChanged(resLoadStatus: ComponentResLoadStatus) {
                when (resLoadStatus.status) {
                    // download started
                    3 -> {
                        showLoadingDialogView()
                        // Starts the dialog at 10.
                        updateLoadingDialogProgress(10)
                        startTime = SystemClock.elapsedRealtime()
                    }
                    // download in progress
                    1 -> {
                        // progress is multiplied by 100. Because updateLoadingDialogProgress keeps
                        // the larger value, 0.05 gives 5, but the dialog stays at 10.
                        updateLoadingDialogProgress((resLoadStatus.progress * 100).toInt())
                    }
                    // download finished
                    0 -> {
                        dismissLoadingDialogView()
                        val bean = viewModel.currentDownload?.first
                        bean?.let { _ ->
                            (SystemClock.elapsedRealtime() - startTime).div(1000).let { consumeTime ->
                                if (consumeTime > 0) {
                                    val map = HashMap<String, String?>()
                                    map["bgId"] = "${bean.id}"
                                    map["country"] =
                                        ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                                    map["sourceFrom"] = "TmpBgCategory"
                                    map["consumeTime"] = "$consumeTime"
                                    StatisticsManager.getInstance()
                                        .onEvent("BgDownloadSuccess", "content", map)
                                }
                            }
                        }
                        // Request code 660 is the one onActivityResult checks; only jpg, png and
                        // mp4 files are offered.
                        ComponentRegistry.getComponent(IMediaPicker::class.java)?.startSingleMediaPickerForResult(
                            this@TmpBgCategoryFragment, 660,
                            arrayOf("jpg", "png", "mp4"), getString(R.string.tmp_add_one_photo_tips)
                        )
                    }
                    // download failed
                    2 -> {
                        dismissLoadingDialogView()
                        val bean = viewModel.currentDownload?.first
                        bean?.let { _ ->
                            (SystemClock.elapsedRealtime() - startTime).div(1000).let { consumeTime ->
                                val map = HashMap<String, String?>()
                                map["bgId"] = "${bean.id}"
                                map["country"] =
                                    ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                                map["sourceFrom"] = "TmpBgCategory"
                                map["consumeTime"] = "$consumeTime"
                                StatisticsManager.getInstance()
                                    .onEvent("BgDownloadFail", "content", map)
                            }
                        }
                        val requestException = resLoadStatus.error
                        // A toast appears only for a RequestException; other errors close the
                        // dialog silently.
                        if (requestException is RequestException) {
                            // -10005: no network
                            if (requestException.code == -10005) {
                                ToastUtil.showErrorToast(R.string.str_null_network)
                            } else {
                                ToastUtil.showErrorToast(R.string.str_app_download_fail)
                            }
                        }
                    }
                    // download cancelled
                    4 -> {
                        dismissLoadingDialogView()
                        val bean = viewModel.currentDownload?.first
                        bean?.let { _ ->
                            (SystemClock.elapsedRealtime() - startTime).div(1000).let { consumeTime ->
                                val map = HashMap<String, String?>()
                                map["bgId"] = "${bean.id}"
                                map["country"] =
                                    ComponentRegistry.getComponent(CommonService::class.java)?.country.toString()
                                map["sourceFrom"] = "TmpBgCategory"
                                map["consumeTime"] = "$consumeTime"
                                StatisticsManager.getInstance()
                                    .onEvent("BgDownloadCancel", "content", map)
                            }
                        }
                        ToastUtil.showToast(R.string.str_app_cancel_down_material)
                    }
                }
            }
        })

        // makeTv reports the click and then starts the permission and download flow. coverIv opens
        // the detail screen with the loaded list, the current page, the tapped id and hasMore.
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view?.id){
                R.id.makeTv -> {
                    adapter.getItem(position)?.let {
                        reportMakeEffectClick(it)
                        checkPermissionAndDownload(it)
                    }
                }
                R.id.coverIv -> {
                    val map = HashMap<String, String?>()
                    // Uses getItem, so an invalid position gives a null id rather than an
                    // exception, unlike adapter.data[position] passed to the detail screen below.
                    map["bgVideoId"] = adapter.getItem(position)?.id()?.toString()
                    map["bgCategoryId"] = category?.type
                    StatisticsManager.getInstance().onEvent("BgTmpVideoCoverClick", "", map)
                    activity?.let {
                        TmpBgCategoryDetailActivity.start(
                            it,
                            category?.type,
                            adapter.data,
                            page,
                            adapter.data[position].id(),
                            hasMore
                        )
                    }
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val video = adapter.getItem(position)
        }

        adapter.setOnLoadMoreListener({
            // page is incremented before the request; the bgVideos observer rolls it back if that
            // page fails.
            page++
            requestFirstPage()
        }, null)

    }

    /**
     * Created in initExposureListener, reset when page 1 loads and cleared in onDestroyView.
     */
    private var exposureListener: RvExposureScrollListener? = null
    private fun initExposureListener() {
        // The getters are read on every query, so the listener always sees the current data and
        // visible range.
        exposureListener = RvExposureScrollListener(object : IFirstLastAlgorithm {
            override val isDataEmpty: Boolean
                get() = adapter.data.isNullOrEmpty()

            override val firstVisibleItem: Int
                get() = contentRecyclerView.findFirstVisiblePosition()

            override val lastVisibleItem: Int
                get() = contentRecyclerView.findLastVisiblePosition()

        })
        contentRecyclerView.addOnScrollListener(exposureListener!!)
        exposureListener?.setListener(object : RvExposureScrollListener.ShowPositionChangeListener {
            // Maps visible positions to video ids and skips positions with no item; the category
            // type, or an empty string, is reported with them.
            override fun onShowPositionChange(visibleItems: MutableSet<Int>?) {
                val visibleIds = ArrayList<Long>()
                visibleItems?.forEach { position ->
                    adapter.getItem(position)?.let { it ->
                        visibleIds.add(it.id)
                    }
                }
                reportExposureList(visibleIds, category?.type ?: "")
            }
        })
    }

    private fun reportExposureList(visibleIds: ArrayList<Long>?, cid: String) {
        // Empty or null id lists are only logged, not reported.
        if (!visibleIds.isNullOrEmpty()) {
            val builder = StatisticJson.buildJson("v1", cid, "v2", visibleIds.joinIds())
            Logs.info("statisticExposure:$builder")
            StatisticsManager.getInstance().onEvent("BgVideoListItemExposure", builder)
        } else {
            Logs.info("statisticExposure:return")
        }
    }

    /**
     * Joins values with commas, without a trailing separator; for example, [3, 7, 9] gives
     * "3,7,9".
     */
    private fun MutableList<Long>.joinIds(): String {
        val stringBuffer = StringBuffer()
        var first = true
        forEach { value ->
            if (first) {
                first = false
            } else {
                stringBuffer.append(",")
            }
            stringBuffer.append(value)
        }
        return stringBuffer.toString()
    }

    /**
     * Sends the same map to both StatisticsManager and PhpStatisticsService.
     */
    private fun reportMakeEffectClick(it: TmpBgVideo) {
        val map = HashMap<String, String>()
        map["bgId"] = "${it.id}"
        map["categoryId"] = category?.type ?: ""
        map["from"] = "bgVideoCover"
        StatisticsManager.getInstance().onEvent("MakeTmpEffectClick", "", map)
        ComponentRegistry.getComponent(PhpStatisticsService::class.java).onEvent("MakeTmpEffectClick", map)
    }

    /**
     * Preloads at most 5 items, starting from the first visible one. For example, with first 4,
     * last 9 and 20 items, the end becomes min(20, 9 + 1) = 10 and then min(10, 4 + 5) = 9, so
     * subList(4, 9) takes 5 items. The end index passed to subList is exclusive.
     */
    private fun preloadVisibleVideos() {
        var startPosition = contentRecyclerView.findFirstVisiblePosition()
        // Plus one because subList's end index is exclusive.
        var endPosition = contentRecyclerView.findLastVisiblePosition() + 1

        adapter.data?.let {
            val size = it.size
            endPosition = min(size, endPosition)
            // When the first and last visible positions are both 0, the range widens to the first
            // five items; for example, with 12 items the end becomes 5.
            if(startPosition == 0&& endPosition==1){
                endPosition = min(size,5)
            }
            endPosition = min(endPosition, startPosition + 5)
            // NO_POSITION is -1, so this check keeps subList from getting a negative index when
            // nothing is visible.
            if (startPosition != RecyclerView.NO_POSITION
                && endPosition != RecyclerView.NO_POSITION
                && startPosition < endPosition
                && adapter.data != null
            ) {
                // toPrepareDataList may return null or an empty list; in both cases prepare is not
                // called.
                it.subList(startPosition, endPosition).toPrepareDataList()?.apply {
                    if (isNotEmpty()) {
                        VideoPrepareManager.getInstance().setLightMode(false)
                        VideoPrepareManager.getInstance().prepare(this)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with the picker's request code 660 is handled.
        if (Activity.RESULT_OK == resultCode && requestCode == 660) {
            val selectResource = ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.parseImageResult(requestCode, resultCode, data)
            if (selectResource != null && selectResource.uri != null && selectResource.uri.path != null) {
                // Both parts of the current download must be present; the pair is read from the
                // view model at result time.
                val bean = viewModel.currentDownload?.first
                val task = viewModel.currentDownload?.second
                activity?.let { topActivity ->
                    if (bean != null && task != null) {
                        // 2: video input, 1: image input
                        val type = if (selectResource.resourceType == 2) {
                            2
                        } else {
                            1
                        }
                        // Combines the downloaded background's id and its task path with the
                        // picked media's path.
                        val templateConfigBuilder = TemplateSessionConfig.Builder(bean.id, task.path)
                        templateConfigBuilder.addEffectConfig(
                            EffectConfig.Builder().setInput(selectResource.uri.path, type).build()
                        )
                        templateConfigBuilder.build().let { config -> TemplateMakerLauncher.launch(topActivity, config) }
                    }
                }
            }
        }
    }

    /**
     * If permission is already granted, the download starts at once. Otherwise request code 111 is
     * used; a grant runs the download and a denial does nothing.
     */
    private fun checkPermissionAndDownload(it: TmpBgVideo) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveVideoToCache(it)
        } else {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                111,
                Runnable {
                    saveVideoToCache(it)
                },
                Runnable {

                })
        }
    }

    private fun saveVideoToCache(it: TmpBgVideo) {
        // If the cache folder cannot be resolved, no download starts. Otherwise the folder becomes
        // the download service's default root before startDownload runs.
        val saveFolder = AppCacheFileUtil.getCacheFileByName(".materialComponent")?.absolutePath
        if (saveFolder != null) {
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.setDefaultSaveRootPath(saveFolder)
            viewModel.startDownload(it)
        }
    }

    private fun showLoadingDialogView() {
        // One dialog is reused while it exists; each show resets its progress to 0 and sets the
        // cancel action again.
        activity?.apply {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(this)
                loadingDialog?.setCanceledOnTouchOutside(false)
            }
            loadingDialog?.setMessageRes(R.string.str_component_try_loading)
            loadingDialog?.setProgress(0)
            loadingDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                // Cancelling the dialog closes it and asks the view model to cancel the download.
                override fun onCancel(dialog: DialogInterface?) {
                    dismissLoadingDialogView()
                    viewModel.cancelDownload()
                }
            })
            loadingDialog?.show()
        }
    }

    private fun updateLoadingDialogProgress(progress: Int) {
        loadingDialog?.apply {
            // Updates apply only while the dialog is showing and the fragment is attached. max
            // keeps the progress from moving backwards.
            if (isShowing && activity != null && isAdded) {
                setProgress(max(this.getProgress(), progress))
            }
        }
    }

    private fun dismissLoadingDialogView() {
        loadingDialog?.apply {
            // The reference is dropped only when the dialog was showing, so a dialog that is not
            // showing is kept for reuse; any error from dismiss is ignored.
            if (isShowing) {
                try {
                    loadingDialog?.dismiss()
                } catch (throwable: Exception) {
                }
                loadingDialog = null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the exposure callback together with the view, so it stops reporting after
        // onDestroyView.
        exposureListener?.clearListener()
    }

}
