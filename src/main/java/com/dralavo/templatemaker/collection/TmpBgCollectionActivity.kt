/*
 * Displays a two-column grid of the moments in one collection, which is passed in through the
 * intent, and lets the user turn that collection's background into a template with their own photo
 * or video. Listing runs from initData or a refresh through fetchCollectionPage to
 * TmpBgViewModel.requestCompositeMom; the compositeMom observer then fills the adapter and
 * advances the nextId paging cursor. Making runs from the makeBgIv click through the storage
 * permission check to prepareAndDownload and TmpBgViewModel.startDownload. The loadStatus observer
 * drives the progress dialog and statistics, and on success opens the media picker.
 * onActivityResult then combines the picked media with the view model's currentDownload to launch
 * TemplateMakerLauncher.
 */
package com.dralavo.templatemaker.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.utils.ValueStore
import com.ai.fly.video.VideoService
import com.ai.fly.view.GridSpacingItemDecoration
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.activity_tmpbg_collection.*
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.max

class TmpBgCollectionActivity : BizBaseActivity() {

    /**
     * Created in initView. Every later use goes through ?., so calls made before it exists do
     * nothing.
     */
    private var adapter: TmpBgCollectionAdapter? = null
    /**
     * Read from the intent in initData. A missing value or a non-positive id finishes the activity
     * before any request is sent.
     */
    private var collectionInfo: IVideoData? = null
    private var statusView: MultiStatusView? = null
    /**
     * Used only as a statistics property in reportMakeClick.
     */
    private var categoryId: String? = null
    /**
     * Paging cursor sent with each request. 0 means the next response replaces the list (first
     * page or refresh), and a negative value from the server ends load-more. For example, a
     * refresh sets 0, the reply's lNextId is 20, and the next load-more sends 20 and appends.
     */
    private var nextId = 0L

    /**
     * Scoped to this activity. Both the collection LiveData and the download state live here and
     * are observed in initListener.
     */
    private val tmpBgCollectionViewModel by lazy { ViewModelProviders.of(this).get(TmpBgViewModel::class.java) }

    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog.
     */
    private var loadingDialog: LoadingDialog2? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_tmpbg_collection
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Applies 2dp gaps between cells, including the outer edges.
        val gridSpacingItemDecoration = GridSpacingItemDecoration(DisplayUtil.dpToPx(2f), 0)
        gridSpacingItemDecoration.setIncludeEdge(true)
        contentRecyclerView.addItemDecoration(gridSpacingItemDecoration)
        contentRecyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = TmpBgCollectionAdapter(this)
        contentRecyclerView.adapter = adapter
        setSupportActionBar(toolbarView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        categoryId = intent.getStringExtra(INTENT_EXTRA_CATEGORY_ID)
        collectionInfo = intent.getParcelableExtra(INTENT_EXTRA_DATA)

        // A missing collection falls back to -1, so both null and non-positive ids take this exit.
        if ((collectionInfo?.id() ?: -1L) <= 0) {
            ToastUtil.show("collection Id error")
            finish()
            return
        }

        toolbarView.title = collectionInfo?.title()

        // The matching hideLoading happens in the compositeMom observer, whatever the response.
        showLoading()
        fetchCollectionPage()
    }

    private fun fetchCollectionPage() {
        // Does nothing if collectionInfo is null. Otherwise it sends the current nextId, so the
        // same call serves first page, refresh, load-more and retry.
        collectionInfo?.apply {
            tmpBgCollectionViewModel.requestCompositeMom(id(), nextId)
        }
    }

    /**
     * Applies a list returned under request code 66. It acts only when all four extras are
     * present, the source is source_from_custom_tmp and result_ext_id equals this collection's id.
     * The adapter list is then replaced and scrolled to the moment that was selected there.
     */
    private fun handleShareResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("result_moment_list_share_id")
                    && data.hasExtra("result_source")
                    && data.hasExtra("result_ext_next_id")
                    && data.hasExtra("result_ext_id")) {

                val source = data.getStringExtra("result_source")
                val ctgId = data.getLongExtra("result_ext_id", -1L)
                if (source == null || source != "source_from_custom_tmp" || collectionInfo == null || collectionInfo!!.id() != ctgId) {
                    return
                }

                val key = data.getStringExtra("result_moment_list_share_id")
                val curSelId = data.getLongExtra("result_cur_sel_id", -1L)
                val resultNextId = data.getLongExtra("result_ext_next_id", -100L)
                // The list is passed by key through ValueStore and removed once read. A missing
                // entry gives an empty list.
                val momentList = ValueStore.getValue(key) as ArrayList<MomentWrap>? ?: ArrayList()
                ValueStore.removeValue(key)
                adapter?.setNewData(momentList)
                nextId = resultNextId
                // Only exactly -1 ends loading here, whereas observeCollection treats any negative
                // nextId as the end.
                if (nextId == -1L) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                }
                refreshLayout.isRefreshing = false
                // indexOfMoment returns -1 when the id is absent, and max clamps that to the top.
                contentRecyclerView.scrollToPosition(max(0, indexOfMoment(momentList, curSelId)))
            }
        }
    }

    override fun initListener() {
        // Hands the preview the whole loaded list, the clicked moment id, this collection's id and
        // the current cursor.
        adapter?.setOnItemClickListener { _, _, position ->
            if (adapter != null && adapter?.getItem(position) != null) {
                ComponentRegistry.getComponent(VideoService::class.java).startVideoPreviewActivity(
                        this,
                        adapter?.data,
                    adapter?.getItem(position)?.lMomId ?: 0L,
                    collectionInfo?.id() ?: 0L,
                    "source_from_custom_tmp",
                    "enter_from_tmp_collection_List",
                    nextId)
            }
        }

        makeBgIv.setOnClickListener {
            // Proceeds only when the collection is a TmpBgVideo. Otherwise the click neither
            // downloads nor reports.
            val tmpBGVideo = (collectionInfo ?: return@setOnClickListener) as? TmpBgVideo ?: return@setOnClickListener
            checkPermissionAndDownload(tmpBGVideo)
            reportMakeClick()
        }

        // Resetting the cursor to 0 makes the next response replace the list instead of appending
        // to it.
        refreshLayout.setOnRefreshListener {
            nextId = 0
            showLoading()
            fetchCollectionPage()
        }

        adapter?.setOnLoadMoreListener({
            fetchCollectionPage()
        }, contentRecyclerView)
        observeCollection()

        // Captured by the observer below. It is set when status 3 arrives and used to time the
        // download for statistics.
        var startDownloadTime = 0L
        // 图片下载流程提示与反馈
        tmpBgCollectionViewModel.loadStatus.observe(this, Observer { loadStatus ->
            when (loadStatus.status) {
                // download finished
                0 -> {
                    dismissLoadingDialog()

                    tmpBgCollectionViewModel.currentDownload?.let { downloadData ->
                        val unitId = downloadData.first
                        if (unitId != null) {
                            // Whole seconds by integer division, so 2500 ms gives 2. Under one
                            // second gives 0, and the success event is then skipped, unlike the
                            // fail and cancel branches, which report 0.
                            val downloadDur = (SystemClock.elapsedRealtime() - startDownloadTime) / 1000
                            if (downloadDur > 0) {
                                val properties = HashMap<String, String>()
                                properties["bgId"] = "${unitId.id}"
                                properties["country"] = "${ComponentRegistry.getComponent(CommonService::class.java)?.country}"
                                properties["sourceFrom"] = "TmpBgCollection"
                                properties["consumeTime"] = "${downloadDur}"
                                StatisticsManager.getInstance().onEvent("BgDownloadSuccess", "content", properties)
                            }
                        }
                    }

                    // After a successful download, asks for a single jpg, png or mp4. The result
                    // comes back to onActivityResult under request code 662.
                    ComponentRegistry.getComponent(IMediaPicker::class.java)?.startSingleMediaPickerForResult(this as Activity,
                            662,
                            arrayOf("jpg", "png", "mp4"), getString(R.string.tmp_add_one_photo_tips))

                }
                // download in progress
                1 -> {
                    // Progress is scaled to percent, so 0.42 becomes 42. updateLoadingProgress
                    // ignores values lower than the one already shown.
                    updateLoadingProgress((100 * loadStatus.progress).toInt())
                }
                // download failed
                2 -> {
                    dismissLoadingDialog()
                    tmpBgCollectionViewModel.currentDownload?.let { downloadData ->
                        val unitId = downloadData.first
                        if (unitId != null) {
                            val downloadDur = (SystemClock.elapsedRealtime() - startDownloadTime) / 1000
                            val properties = HashMap<String, String>()
                            properties["bgId"] = "${unitId.id}"
                            properties["country"] = "${ComponentRegistry.getComponent(CommonService::class.java)?.country}"
                            properties["sourceFrom"] = "TmpBgCollection"
                            properties["consumeTime"] = "${downloadDur}"
                            StatisticsManager.getInstance().onEvent("BgDownloadFail", "content", properties)
                        }
                    }

                    val error: Throwable? = loadStatus.error
                    // Code -10005 shows the no-network message and any other RequestException
                    // shows the generic failure. Errors of other types show no toast.
                    if (error is RequestException) {
                        if (error.code == -10005) {
                            ToastUtil.show(R.string.str_null_network)
                        } else {
                            ToastUtil.show(R.string.str_app_download_fail)
                        }
                    }
                }
                // download started
                3 -> {
                    // showLoadingDialog resets progress to 0, and it is then bumped to 5 so the
                    // bar visibly starts.
                    showLoadingDialog()
                    updateLoadingProgress(5)
                    startDownloadTime = SystemClock.elapsedRealtime()
                }
                // download canceled
                4 -> {
                    dismissLoadingDialog()
                    tmpBgCollectionViewModel.currentDownload?.let { downloadData ->
                        val unitId = downloadData.first
                        if (unitId != null) {
                            val downloadDur = (SystemClock.elapsedRealtime() - startDownloadTime) / 1000
                            val properties = HashMap<String, String>()
                            properties["bgId"] = "${unitId.id}"
                            properties["country"] = "${ComponentRegistry.getComponent(CommonService::class.java)?.country}"
                            properties["sourceFrom"] = "TmpBgCollection"
                            properties["consumeTime"] = "${downloadDur}"
                            StatisticsManager.getInstance().onEvent("BgDownloadCancel", "content", properties)
                        }
                    }
                    ToastUtil.showToast(R.string.str_app_cancel_down_material)
                }
            }
        })

    }

    /**
     * Sends the same event and properties to both statistics services. A null categoryId is sent
     * as an empty string.
     */
    private fun reportMakeClick() {
        val properties = HashMap<String, String>()
        properties["bgId"] = "${collectionInfo?.id()}"
        properties["categoryId"] = "${categoryId ?: ""}"
        properties["from"] = "TmpBgCollection"
        StatisticsManager.getInstance().onEvent("MakeTmpEffectClick", "", properties)
        ComponentRegistry.getComponent(PhpStatisticsService::class.java).onEvent("MakeTmpEffectClick", properties)
    }

    /**
     * Handles each response in one of three ways: null, negative code, or success. On a first page
     * (nextId 0), a failure or empty result keeps any list already shown and only brings up the
     * status view when nothing is loaded. On a later page, a failure marks load-more as failed so
     * it can be retried.
     */
    private fun observeCollection() {
        tmpBgCollectionViewModel.compositeMom.observe(this, Observer { momsRspWrap ->
            hideLoading()
            refreshLayout.isRefreshing = false
            if (momsRspWrap == null) {
                if (nextId == 0L) {
                    val itemData = adapter?.data
                    if (!itemData.isNullOrEmpty()) {
                        adapter?.loadMoreComplete()
                    } else {
                        // loadMoreEnd(true) ends paging. When nothing is loaded, the status view
                        // shows error state 2.
                        adapter?.loadMoreEnd(true)
                        showStatusView(true)
                    }
                } else {
                    showStatusView(false)
                    adapter?.loadMoreFail()
                }
                return@Observer
            }

            if (momsRspWrap.code < 0) {
                if (nextId == 0L) {
                    val itemData = adapter?.data
                    if (!itemData.isNullOrEmpty()) {
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.loadMoreEnd(true)
                        showStatusView(true, false)
                    }
                } else {
                    showStatusView(false)
                    adapter?.loadMoreFail()
                }
                return@Observer
            }

            val momList = momsRspWrap.data?.vMomWrap
            if (nextId == 0L) {
                if (momList.isNullOrEmpty()) {
                    val itemData = adapter?.data
                    if (!itemData.isNullOrEmpty()) {
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.loadMoreEnd(true)
                        // A successful but empty first page shows the empty state (status 0)
                        // instead of the error state.
                        showStatusView(true, true)
                    }
                } else {
                    showStatusView(false)
                    adapter?.setNewData(momList)
                    adapter?.loadMoreComplete()
                    // If the reply has no lNextId, the cursor keeps its current value.
                    nextId = momsRspWrap.data?.lNextId ?: nextId
                    if (nextId < 0) {
                        adapter?.loadMoreEnd()
                    }
                }
            } else {
                // An empty later page still advances the cursor, so paging continues unless the
                // server returns a negative id.
                if (momList.isNullOrEmpty()) {
                    nextId = momsRspWrap.data?.lNextId ?: nextId
                    if (nextId < 0) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                    }
                } else {
                    adapter?.addData(momList)
                    adapter?.loadMoreComplete()
                    nextId = momsRspWrap.data?.lNextId ?: nextId
                    if (nextId < 0) {
                        adapter?.loadMoreEnd()
                    }
                }
            }
        })
    }

    /**
     * Passing false hides the view. Passing true shows it, with reset choosing empty state 0 over
     * error state 2.
     */
    private fun showStatusView(needShow: Boolean, reset: Boolean = false) {
        if (!needShow) {
            statusView?.visibility = View.GONE
            return
        }
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if (statusView == null) {
            statusView = (findViewById<ViewStub>(R.id.multiStatusViewStub)!!.inflate() as MultiStatusView)
            // Tapping switches to loading state 1 and refetches with the current cursor.
            statusView?.setOnClickListener {
                // loading state
                statusView?.status = 1
                fetchCollectionPage()
            }
        }
        statusView?.apply {
            setErrorText(R.string.app_load_failed)
            setEmptyText(R.string.app_empty_status)
            // 0: empty state, 2: error state
            if (reset) {
                status = 0
            } else {
                status = 2
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * The share result is applied before the request-code switch. It checks request code 66
     * itself, so it never acts on 662.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleShareResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                662 -> {
                    val galleryMedia = ComponentRegistry.getComponent(IMediaPicker::class.java)?.parseImageResult(
                            660, resultCode, data)
                    // Returns without launching when the picker gives no media, no uri or no path.
                    if (galleryMedia == null || galleryMedia.uri == null || galleryMedia.uri.path == null) {
                        return
                    }
                    // currentDownload pairs the unit (first, supplying the id) with its downloaded
                    // data (second, supplying the path). Both must be present to build a session.
                    val unitData = tmpBgCollectionViewModel.currentDownload?.first
                    val downloadData = tmpBgCollectionViewModel.currentDownload?.second
                    if (unitData != null && downloadData != null) {
                        val configBuilder = TemplateSessionConfig.Builder(unitData.id, downloadData.path)
                        // resourceType 2 is passed on as media type 2, and every other type
                        // becomes 1.
                        val mediaType = if (galleryMedia.resourceType == 2) 2 else 1
                        configBuilder.addEffectConfig(EffectConfig.Builder()
                                .setInput(galleryMedia.uri.path, mediaType).build())
                        TemplateMakerLauncher.launch(this, configBuilder.build())
                    }
                }
            }
        }
    }

    /**
     * If the permission is denied, the second Runnable is empty, so nothing happens and no message
     * is shown.
     */
    private fun checkPermissionAndDownload(unit: TmpBgVideo) {
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            prepareAndDownload(unit)
        } else {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), REQUEST_CODE_STORAGE
                    , Runnable {
                prepareAndDownload(unit)
            }, Runnable { })
        }
    }

    private fun prepareAndDownload(unit: TmpBgVideo) {
        // If the cache folder can't be resolved, no download starts and the user gets no feedback.
        AppCacheFileUtil.getCacheFileByName(DOWNLOAD_SUB_PATH)?.absolutePath?.let { rootPath ->
            // save to cache
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.setDefaultSaveRootPath(rootPath)
            tmpBgCollectionViewModel.startDownload(unit)
        }
    }

    /**
     * 显示下载进度弹框
     */
    private fun showLoadingDialog() {
        // An existing dialog is reused. Message, progress and cancel listener are reapplied on
        // every show.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog2(this)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        loadingDialog?.setMessageRes(R.string.str_component_try_loading)
        loadingDialog?.setProgress(0)
        // Cancelling the dialog both closes it and asks the view model to stop the download.
        loadingDialog?.setOnCancelListener {
            dismissLoadingDialog()
            tmpBgCollectionViewModel.cancelDownload()
        }
        loadingDialog?.show()
    }

    /**
     * 下载进度更新
     */
    private fun updateLoadingProgress(progress : Int) {
        // Updates only while the dialog is showing and the activity is not finishing. max keeps
        // progress from going backwards: shown 42 with new 30 stays 42.
        if(loadingDialog != null && loadingDialog?.isShowing == true && !isFinishing) {
            loadingDialog?.setProgress(max(loadingDialog?.getProgress() ?: 0, progress))
        }
    }

    /**
     * 隐藏下载进度弹框
     */
    private fun dismissLoadingDialog() {
        // Only a showing dialog is dismissed and released. Any exception from dismiss is
        // swallowed, and a hidden dialog is kept for reuse.
        loadingDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (ex: Exception) {
                }
                loadingDialog = null
            }
        }
    }

    /**
     * Linear search for the first moment with the given id. Returns -1 for a null or empty list
     * and when nothing matches.
     */
    private fun indexOfMoment(momWrapList: List<MomentWrap>?, momId: Long): Int {
        if (momWrapList.isNullOrEmpty()) {
            return -1
        }

        var index = 0
        for (momWrap in momWrapList) {
            if (momId == momWrap.lMomId) {
                return index
            }
            index++
        }
        return -1
    }

    companion object {
        /**
         * Despite the key name, this extra carries the whole IVideoData parcelable, not just a
         * title.
         */
        private const val INTENT_EXTRA_DATA = "collection_title"
        private const val INTENT_EXTRA_CATEGORY_ID = "category_id"
        private const val REQUEST_CODE_STORAGE = 111
        /**
         * Cache subfolder set as the download service's default save root before each download.
         */
        private const val DOWNLOAD_SUB_PATH = ".materialComponent"

        @JvmStatic
        fun start(context: Context, categoryId: String?, data: IVideoData) {
            val starter = Intent(context, TmpBgCollectionActivity::class.java)
                    .putExtra(INTENT_EXTRA_DATA, data)
                    .putExtra(INTENT_EXTRA_CATEGORY_ID, categoryId)
            context.startActivity(starter)
        }

    }
}
