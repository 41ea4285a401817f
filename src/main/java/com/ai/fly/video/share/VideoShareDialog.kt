/*
 * Presents a bottom action sheet for one moment and drives every action through
 * VideoShareBottomViewModel. show() packs the source tag and moment into arguments, and onCreate
 * restores them and hands the moment to the view model. After that, initView probes which target
 * apps are installed and toggles the delete, report and copy-link rows by ownership and locality,
 * while loadData fetches the short link that later becomes share text. Clicks log statistics
 * before choosing a type code, and the download-status stream moves a progress dialog until
 * performShare hands the finished file to the chosen channel. Delete and report close the sheet
 * and post events on the default EventBus for another component to handle.
 */
package com.ai.fly.video.share

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.statistic.StatisticsDispatcher
import com.ai.fly.base.statistic.VideoStatisticHelper
import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseDialogFragment
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.video.R
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.ai.fly.video.bean.scheme.VideoSchemes
import com.ai.fly.video.holder.FlaggedMomentPair
import com.ai.fly.video.holder.MomentCarrier
import com.ai.fly.video.preview.VideoPreviewViewModel
import com.ai.fly.view.BiAlertDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.NetworkUtils2
import com.dralavo.commonutil.util.ProcessUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.Logs
import com.yy.mobile.util.DimenConverter
import kotlinx.android.synthetic.main.layout_video_share_bottom_dialog.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Bottom share sheet for one MomentWrap: share to apps, copy link, save, delete or report. A share
 * click picks a type code through viewModel.selectType, and a completed downloadStatus calls
 * performShare with the downloaded path and viewModel.getType().
 */
class VideoShareDialog : BizBaseDialogFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment by ViewModelProviders.of(this) in onCreate, so it exists before
     * initView, loadData or bindEvents touch it.
     */
    private lateinit var viewModel: VideoShareBottomViewModel

    /**
     * True when the viewer owns the moment or the moment is local. Set in initView, it decides
     * whether delete or report is offered.
     */
    private var isOwnVideo = false

    /**
     * Readable from outside but written only in onCreate from the arguments. When it is null,
     * every videoId statistic falls back to "0".
     */
    var momentWrap: MomentWrap? = null
        private set

    /**
     * Filled by the short-link observer. While it is null or has no shortUrl, buildShareText
     * returns null and the channels share without text.
     */
    private var shareInfo: ShortLinkResponse.ShortLinkData? = null

    /**
     * Built lazily on the first START download status, then reused and reset for each later
     * download.
     */
    private var generateDialog: LoadingDialog2? = null

    /**
     * Built on first use and set back to null by its own onDismiss listener, so the next LOADING
     * status builds a fresh dialog with the new message.
     */
    private var sharingDialog: ProgressLoadingDialog? = null

    /**
     * These flags start as true until initView probes the packages. onClick refuses a channel
     * whose flag is false.
     */
    private var facebookInstalled = true
    private var instagramInstalled = true
    private var whatsappInstalled = true
    private var messengerInstalled = true
    private var tiktokInstalled = true

    /**
     * Source tag from the arguments. It is sent as sourceFrom, and getSourceType maps it to a
     * statistics category.
     */
    private var previewSource = "none"

    companion object {

        /**
         * Does nothing when momentWrap is null, so no sheet opens without a moment. Fragment
         * arguments are kept when the fragment is re-created, so the moment comes back in
         * onCreate.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, fromSource: String, momentWrap: MomentWrap?) {
            momentWrap?.let {
                val bottomDialog = VideoShareDialog()
                val bundle = Bundle()
                bundle.putString("key_preview_source", fromSource)
                bundle.putSerializable("key_moment", momentWrap)
                bottomDialog.arguments = bundle
                bottomDialog.show(fragmentManager, "VideoShareBottomDialogFragment")
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before setMoment below. The moment is set once here, before
        // any view callback asks isOwner or isLocal.
        viewModel = ViewModelProviders.of(this)[VideoShareBottomViewModel::class.java]
        arguments?.let {
            previewSource = it.getString("key_preview_source")
            momentWrap = it.getSerializable("key_moment") as MomentWrap?
        }
        viewModel.setMoment(momentWrap)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Anchors the sheet to the bottom edge with a transparent window background. Width and
        // height are set later in onActivityCreated, once the window holds the content.
        if (dialog.window != null) {
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun getLayoutRes(): Int = R.layout.layout_video_share_bottom_dialog

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            // Full width with height taken from content. Without this the dialog keeps the
            // window's default size.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each probe stores its flag and also enables or disables the matching icon. The flags are
        // read later in onClick.
        checkFacebookInstalled()
        checkInstagramInstalled()
        checkWhatsappInstalled()
        checkMessengerInstalled()
        checkTiktokInstalled()

        // A local video counts as the viewer's own, so a local video shows delete, hides report
        // and also hides copy link.
        isOwnVideo = (viewModel.isOwner() || viewModel.isLocal())
        deleteVideo.visibility = if (isOwnVideo) View.VISIBLE else View.GONE
        reportVideo.visibility = if (!isOwnVideo) View.VISIBLE else View.GONE
        copyLinks.visibility = if (!viewModel.isLocal()) View.VISIBLE else View.GONE
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        super.loadData()
        // Nothing here hides the loading state. The short-link observer in bindEvents does, so
        // loading stays up until that LiveData emits.
        showLoading()
        loadShareLink()
    }

    private fun loadShareLink() {
        // Uses mainUrl unless the moment has a positive id. For example, lMomId 123 gives
        // previewUrl + "&videoId=123", while 0 or a missing moment keeps mainUrl.
        var url = VideoSchemes.mainUrl
        momentWrap?.let {
            if (it.lMomId > 0) {
                url = VideoSchemes.previewUrl + "&videoId=" + it.lMomId
            }
        }
        // The link comes back through getShortLinkLiveData, which bindEvents observes, rather than
        // as a return value.
        viewModel.loadShortLink(
            2,
            url
        )
    }

    override fun bindEvents() {
        // All ten buttons share onClick, which switches on the view id.
        shareWhatsapp.setOnClickListener(this)
        shareFacebook.setOnClickListener(this)
        shareInstagram.setOnClickListener(this)
        shareMessenger.setOnClickListener(this)
        shareTiktok.setOnClickListener(this)
        shareOthers.setOnClickListener(this)
        copyLinks.setOnClickListener(this)
        saveToDcim.setOnClickListener(this)
        deleteVideo.setOnClickListener(this)
        reportVideo.setOnClickListener(this)


        // Any emission, null included, hides loading and replaces shareInfo. A null value makes
        // buildShareText return null.
        viewModel.getShortLinkLiveData().observe(this, Observer {
            hideLoading()
            shareInfo = it
        })

        // Drives the generate dialog. START builds or resets it, LOADING moves its percent, and
        // both FAILED and SUCCESS dismiss it.
        viewModel.getDownloadStatus().observe(this, Observer {
            it ?: return@Observer
            when (it.status) {
                // loading
                LoadStatus.Status.START -> showGenerateDialog()
                // progress
                LoadStatus.Status.LOADING -> {
                    // The fraction is turned into a truncated percent. For example, 0.374 gives
                    // 37.4, and toInt gives 37.
                    updateGenerateProgress(
                        (it.progress * 100).toInt()
                    )
                }
                // error
                LoadStatus.Status.FAILED -> {
                    dismissGenerateDialog()
                    // Falls back to the generic retry text when the error or its message is null.
                    ToastUtil.showToast(
                        it.error?.message ?: getString(
                            R.string.str_video_download_fail_please_retry
                        )
                    )
                }
                // completed, reason holds the downloaded file path
                LoadStatus.Status.SUCCESS -> {
                    dismissGenerateDialog()
                    // A null path skips sharing, even though the dialog was already dismissed
                    // above.
                    if (it.message != null) {
                        // viewModel.getType() is read at completion time. A cancelled download has type
                        // reset to 0, which matches no performShare branch.
                        performShare(it.message, viewModel.getType())
                    }
                }
            }
        })

        // share the file to ins
        viewModel.getShareStatus().observe(this, Observer {
            // Only LOADING, FAILED and SUCCESS are handled; any other status falls through without
            // effect.
            it ?: return@Observer
            when (it.status) {
                // loading
                LoadStatus.Status.LOADING -> showSharingDialog(it.message)
                // error
                LoadStatus.Status.FAILED -> {
                    dismissSharingDialog()
                    // The failure toast shows the status message as given.
                    ToastUtil.showToast(it.message)
                }
                // completed
                LoadStatus.Status.SUCCESS -> {
                    dismissSharingDialog()
                    // The exported result in the message goes to the Instagram step with the
                    // hosting activity, which is null if the fragment has been detached.
                    viewModel.shareToInstagram2(
                        activity,
                        it.message
                    )
                }
            }
        })

        // Both results go to stateless singleton observers that only show toasts, so one instance
        // can serve every dialog.
        viewModel.getCopySuccess().observe(this, SaveResultObserver)


        viewModel.getHasVideoUrl().observe(this, CopyLinksObserver)
    }

    override fun onDestroy() {
        // The generate dialog is built on the activity rather than on this fragment, so it is
        // dismissed here before the fragment goes away.
        dismissGenerateDialog()
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        // -1: no network
        if (NetworkUtils2.NetworkState.getNetworkType() == -1) {
            ToastUtil.showToast(
                R.string.net_null
            )
            return
        }
        when (view?.id) {
            // Each installable channel follows the same order. It first refuses if the app was not
            // found, then logs one of two events depending on isLocal, and last selects its type
            // code. Only non-local moments are passed to reportShare.
            R.id.shareFacebook -> {
                if (!facebookInstalled) {
                    ToastUtil.showToast(getString(R.string.str_facebook_is_not_installed))
                    return
                }
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    // A null moment logs videoId "0".
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "facebook"
                    // Calling toString on a nullable gives the text "null" when the component or
                    // its country is missing.
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "facebook")
                    // For a server moment, trackShare gets the moment, so it adds v1 and the
                    // server share event.
                    trackShare("facebook", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "facebook"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    // A local share passes no moment, so trackShare leaves out v1 and reports
                    // sourceName "local".
                    trackShare("facebook", true, null)
                }
                // share type: facebook
                viewModel.selectType(6)
            }
            // Same flow as the first channel. Only the channel string and type code 8 differ.
            R.id.shareWhatsapp -> {
                if (!whatsappInstalled) {
                    ToastUtil.showToast(getString(R.string.str_whatsapp_is_not_installed))
                    return
                }
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "whatsapp"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "whatsapp")
                    trackShare("whatsapp", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "whatsapp"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    trackShare("whatsapp", true, null)
                }
                // share type: whatsapp
                viewModel.selectType(8)
            }
            // Same flow again with type code 7. After download, that code exports the file instead
            // of sharing it directly.
            R.id.shareInstagram -> {
                if (!instagramInstalled) {
                    ToastUtil.showToast(getString(R.string.str_instagram_is_not_installed))
                    return
                }
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "instagram"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "instagram")
                    trackShare("instagram", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "instagram"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    trackShare("instagram", true, null)
                }
                // share type: instagram
                viewModel.selectType(7)
            }
            // Same flow with type code 9. performShare passes no share text to this channel.
            R.id.shareMessenger -> {
                if (!messengerInstalled) {
                    ToastUtil.showToast(getString(R.string.str_messenger_is_not_installed))
                    return
                }
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "messenger"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "messenger")
                    trackShare("messenger", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "messenger"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    trackShare("messenger", true, null)
                }
                // share type: messenger
                viewModel.selectType(9)
            }
            // Same flow with type code 11. The install probe checks the package string used in
            // checkTiktokInstalled.
            R.id.shareTiktok -> {
                if (!tiktokInstalled) {
                    ToastUtil.showToast(getString(R.string.str_tiktok_is_not_installed))
                    return
                }
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "tiktok"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "tiktok")
                    trackShare("tiktok", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "tiktok"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    trackShare("tiktok", true, null)
                }
                // share type: tiktok
                viewModel.selectType(11)
            }
            // There is no install check here, so this channel is always allowed once the network
            // check passes.
            R.id.shareOthers -> {
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "others"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewShare", "content", statisticsParam)


                    // reportVideo Share
                    viewModel.reportShare(momentWrap, "others")
                    trackShare("others", false, momentWrap)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["shareType"] = "others"
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookShare", "content", statisticsParam)

                    trackShare("others", true, null)
                }
                // share type: other apps
                viewModel.selectType(12)
            }
            R.id.copyLinks -> {
                // The sheet closes before the local check, so a local tap only closes it. The row
                // is hidden for local moments in any case.
                dismissAllowingStateLoss()
                if (viewModel.isLocal()) {
                    return
                }
                val statisticsParam = HashMap<String, String>()
                statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                statisticsParam["country"] = ComponentRegistry.getComponent(
                    CommonService::class.java
                )?.country.toString()
                statisticsParam["sourceFrom"] = previewSource
                StatisticsManager.getInstance().onEvent("VideoPreviewCopyLink", "content", statisticsParam)
                // The copy result is shown through the LiveData bound to SaveResultObserver in
                // bindEvents.
                viewModel.copyVideoLink()
            }
            R.id.saveToDcim -> {
                // Non-local saves log an event and select type 5. After download, that code
                // triggers the storage-permission request in performShare.
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance().onEvent("VideoPreviewSave", "content", statisticsParam)

                    // type: save to local storage
                    viewModel.selectType(5)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance().onEvent("videoLookSave", "content", statisticsParam)
                    viewModel.deleteMoment()
                }
            }
            R.id.deleteVideo -> {
                if (!viewModel.isLocal()) {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("VideoPreviewDel", "content", statisticsParam)
                } else {
                    val statisticsParam = HashMap<String, String>()
                    statisticsParam["videoId"] = (momentWrap?.lMomId ?: 0).toString()
                    statisticsParam["country"] = ComponentRegistry.getComponent(
                        CommonService::class.java
                    )?.country.toString()
                    statisticsParam["sourceFrom"] = previewSource
                    StatisticsManager.getInstance()
                        .onEvent("videoLookDel", "content", statisticsParam)
                }
                // The confirmation is built on the activity before the sheet is dismissed, so it
                // stays on screen after this fragment closes.
                showDeleteConfirm()
                dismissAllowingStateLoss()
            }
            R.id.reportVideo -> {
                dismissAllowingStateLoss()
                // Posts a MomentCarrier with the possibly null moment. Whatever subscribes on the
                // default EventBus carries out the report.
                EventBus.getDefault().post(
                    MomentCarrier(momentWrap)
                )
            }
            else -> {

            }
        }
    }

    private fun checkWhatsappInstalled() {
        whatsappInstalled = ProcessUtil.isPackageInstalled("com.whatsapp", 0)
        // Only the icon is disabled. The click listener sits on the shareWhatsapp row, so taps
        // still reach onClick, which shows the not-installed toast.
        whatsappIv.isEnabled = whatsappInstalled
    }

    private fun checkMessengerInstalled() {
        // Same probe pattern. The flag gates the shareMessenger branch of onClick.
        messengerInstalled = ProcessUtil.isPackageInstalled("com.facebook.orca", 0)
        messengerIv.isEnabled = messengerInstalled
    }

    private fun checkInstagramInstalled() {
        // Same probe pattern. The flag gates the shareInstagram branch of onClick.
        instagramInstalled = ProcessUtil.isPackageInstalled("com.instagram.android", 0)
        instagramIv.isEnabled = instagramInstalled
    }

    private fun checkFacebookInstalled() {
        // Same probe pattern. The flag gates the shareFacebook branch of onClick.
        facebookInstalled = ProcessUtil.isPackageInstalled("com.facebook.katana", 0)
        facebookIv.isEnabled = facebookInstalled
    }

    private fun checkTiktokInstalled() {
        // Same probe pattern. The flag gates the shareTiktok branch of onClick.
        tiktokInstalled = ProcessUtil.isPackageInstalled("com.ss.android.ugc.trill", 0)
        tiktokIv.isEnabled = tiktokInstalled
    }

    private fun showGenerateDialog() {
        // The dialog is built on the activity, so nothing is shown once the fragment has no
        // activity.
        if (activity == null) {
            return
        }
        if (generateDialog == null) {
            generateDialog = LoadingDialog2(requireActivity())
            // Touches outside are ignored. Only a real cancel reaches the listener set below.
            generateDialog?.setCanceledOnTouchOutside(false)
        }
        // Message and progress are reset on each START, so a reused dialog does not show the
        // previous download's percent.
        generateDialog?.setMessageRes(R.string.loading)
        generateDialog?.setProgress(0)
        generateDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                dismissGenerateDialog()
                ToastUtil.showNoticeToast(R.string.str_app_cancel_generate)
                // The type is reset before the download is cancelled. A SUCCESS status that still
                // arrives then meets type 0 in performShare and shares nothing.
                viewModel.setType(0)
                viewModel.cancelDownload()
            }
        })
        // Skips show() when the dialog is already visible, so repeated START statuses do not show
        // it twice.
        if (generateDialog != null && !generateDialog!!.isShowing) {
            generateDialog?.show()
        }
    }

    private fun updateGenerateProgress(progress: Int) {
        // Progress updates are dropped unless the dialog is showing and the fragment is still
        // added to an activity.
        if (generateDialog != null && generateDialog!!.isShowing && activity != null && isAdded) {
            generateDialog?.setProgress(progress)
        }
    }

    private fun dismissGenerateDialog() {
        if (generateDialog != null && generateDialog!!.isShowing) {
            // Any exception from dismiss is caught and ignored, so a dismiss during teardown does
            // not propagate.
            try {
                generateDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 根据下载完成的文件执行分享
     */
    fun performShare(fileName: String, type: Int) {
        // A path with no file on disk is only logged, and nothing is shared or saved.
        val file = File(fileName)
        if (!file.exists()) {
            Logs.info("file is null")
            return
        }
        // Codes match the selectType calls in onClick. A value of 0 or any unlisted code does
        // nothing. For 5, 887 is the permission request code, and a grant runs copyVideoFile with
        // the path.
        when (type) {
            // save to local storage
            5 -> {

                // check 权限
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                    887,
                    Runnable { viewModel.copyVideoFile(fileName) },
                    Runnable {
                        val tips = getString(R.string.permission_storage)
                        ToastUtil.showToast(tips)
                    }
                )
            }

            // facebook
            6 -> {
                // Facebook and WhatsApp get the short-link text. It is null while the short link
                // has not loaded or has no URL.
                viewModel.shareToFaceBook(
                    activity,
                    fileName,
                    buildShareText()
                )
            }

            // instagram
            7 -> {
                // Instagram is not shared here. The flow continues in the share-status observer in
                // bindEvents, which shows the sharing dialog and, on success, calls
                // shareToInstagram2.
                viewModel.exportInsVideo(fileName)
            }

            // whatsapp
            8 -> {
                viewModel.shareToWhatsapp2(
                    activity,
                    fileName,
                    buildShareText()
                )
            }
            // messenger
            9 -> {
                // Messenger, TikTok and other apps get only the file path with the activity, and
                // no text.
                viewModel.shareToMessenger2(
                    activity,
                    fileName
                )
            }
            // tiktok
            11 -> {
                viewModel.shareToTikTok2(
                    activity,
                    fileName
                )
            }
            // other apps
            12 -> {
                viewModel.shareToOtherApp2(
                    activity,
                    fileName
                )
            }
        }
    }

    private fun buildShareText(): String? {
        // Returns null with no short URL. Otherwise it joins shareText and shortUrl with a space:
        // shareText "Hi" with shortUrl "s1" gives "Hi s1", and a null shareText gives "null s1".
        return if (TextUtils.isEmpty(shareInfo?.shortUrl)) {
            null
        } else "${shareInfo?.shareText} ${shareInfo?.shortUrl}"
    }

    private fun showSharingDialog(message: String) {
        // Bails out when there is no activity, because the size conversion and showInFragment need
        // one.
        if (activity == null || isDetached) {
            return
        }
        if (sharingDialog == null) {
            // The size is set in dp, 170 by 100. The message is fixed at build time, so a later
            // LOADING status while this dialog lives keeps the first text.
            sharingDialog = ProgressLoadingDialog.Builder().width(
                DimenConverter.dip2px(
                    activity, 170f))
                .height(
                    DimenConverter.dip2px(
                        activity, 100f))
                .text(message)
                .indeterminate(true)
                .canceledOnTouchOutside(false)
                .cancelable(true)
                .build()
            sharingDialog?.setDialogListener(object :
                ProgressLoadingDialog.DialogListener {
                override fun onDismiss() {
                    sharingDialog = null
                }

                override fun onCancel() {
                    // Cancelling the sharing dialog asks the view model to stop the watermark
                    // step.
                    viewModel.cancelWatermark()
                }
            })
        }
        // Returns early when the dialog is already added and visible, so a stream of LOADING
        // statuses shows it only once.
        if (sharingDialog != null && sharingDialog!!.isAdded && sharingDialog!!.isVisible) {
            return
        }
        sharingDialog?.showInFragment(this, "SharingDialog")
    }

    private fun dismissSharingDialog() {
        // Does nothing when no sharing dialog has been built or after onDismiss has cleared it.
        sharingDialog?.dismissLoading()
    }

    private fun showDeleteConfirm() {
        // Needs a live activity, because the alert is built on it rather than on this fragment.
        if (getActivity() == null || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }
        val dialog = BiAlertDialog(getActivity() as Activity)
        dialog.setCancelTextRes(R.string.btn_cancel)
        dialog.setOkTextRes(R.string.btn_ok)
        dialog.setMessageRes(R.string.delete_video_dialog_msg)
        dialog.setOnButtonClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The listener gets 0 for cancel and 1 for OK. Any other value is ignored without
                // dismissing.
                when (which) {
                    // cancel
                    0 -> {
                        dialog.dismiss()
                    }
                    // ok
                    1 -> {
                        dialog.dismiss()
                        // The posted event pairs the moment with isLocal, read at tap time, so the
                        // subscriber gets both the moment and whether it is local.
                        EventBus.getDefault().post(
                            FlaggedMomentPair(viewModel.isLocal(), momentWrap)
                        )
                    }
                    else -> {
                    }
                }
            }
        })
        dialog.show()
    }

    fun trackShare(channel: String, isLocal: Boolean, wrap: MomentWrap?) {
        val statisticsParam = HashMap<String, String>()
        // v1, the moment id, is added only for a non-local share with a moment.
        if (!isLocal && null != wrap) {
            statisticsParam["v1"] = wrap.lMomId.toString()
        }

        // With a known source, v2 is set. For the category source, v4 is also set to the uid from
        // the activity-scoped VideoPreviewViewModel. An unknown source leaves out both.
        val type = getSourceType()
        if (null != type) {
            statisticsParam["v2"] = type
            if (previewSource == "enter_from_category") {
                // Activity scope reads the preview screen's shared view model, not this dialog's
                // own.
                val multiTabViewModel = ViewModelProviders.of(
                    requireActivity())[VideoPreviewViewModel::class.java]
                val uid = multiTabViewModel.uid.toString()
                statisticsParam["v4"] = uid
            }
        }

        // Local shares report "local"; otherwise VideoStatisticHelper names the source from the
        // moment.
        val sourceName =
            if (isLocal) "local" else VideoStatisticHelper.getSourceName(
                wrap
            )
        statisticsParam["v3"] = sourceName
        statisticsParam["v6"] = channel

        // VideoShare is sent on every call. A non-local share with a moment adds
        // ServerVideoPlayShare, a local share adds VideoLookStatusShare, and a non-local share
        // without a moment sends only VideoShare.
        StatisticsDispatcher.getInstance().onEvent("VideoShare", "", statisticsParam)

        if (!isLocal && null != wrap) {
            trackServerVideoShare(channel, wrap)
        }

        if (isLocal) {
            trackLookStatusShare(channel)
        }

    }

    fun trackServerVideoShare(channel: String, wrap: MomentWrap?) {
        val params = HashMap<String, String>()
        // A null wrap makes v1 the text "null", because toString is called on a nullable Long.
        params["v1"] = (wrap?.lMomId).toString()
        val type = getSourceType()
        if (null != type) {
            params["v2"] = type
            if (previewSource == "enter_from_category") {
                val multiTabViewModel = ViewModelProviders.of(
                    requireActivity())[VideoPreviewViewModel::class.java]
                val uid = multiTabViewModel.uid.toString()
                params["v4"] = uid
            }
        }
        // The source name is taken from the momentWrap field, not from the wrap parameter.
        val sourceName = VideoStatisticHelper.getSourceName(momentWrap)
        params["v3"] = sourceName
        params["v6"] = channel

        StatisticsDispatcher.getInstance().onEvent("ServerVideoPlayShare", "", params)
    }

    fun trackLookStatusShare(channel: String) {
        val params = HashMap<String, String>()

        // This event carries only v2, when the source is known, and v6. Local shares send no id
        // and no source name.
        val type = getSourceType()
        if (null != type) {
            params["v2"] = type
        }

        params["v6"] = channel

        StatisticsDispatcher.getInstance().onEvent("VideoLookStatusShare", "", params)
    }

    private fun getSourceType(): String? {
        // Maps tags to categories. For example, "enter_from_favor" gives "user". Any other tag,
        // the default "none" included, gives null, which makes the tracking methods leave out v2
        // and v4.
        return when {
            previewSource == "enter_from_status" -> "status"
            previewSource == "enter_from_category" -> "mixed"
            previewSource == "enter_from_popular" -> "video"
            previewSource == "enter_from_me" || previewSource == "enter_from_favor" || previewSource == "enter_from_message" -> "user"
            previewSource == "enter_from_push" -> "push"
            else -> null
        }
    }
}
