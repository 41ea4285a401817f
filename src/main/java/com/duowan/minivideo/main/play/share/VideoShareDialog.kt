/*
 * Shows a bottom sheet that lets the user share a video to a platform or run an action on it, and
 * reports clicks and results to the Hiido statistics service. The static show() puts the video,
 * the fullscreen flag and the dislike flag into the fragment arguments, and onCreate reads them
 * back in setupViewModel and hands them to a VideoShareViewModel. That view model's shareResult
 * and actionResult streams drive one shared progress dialog, toasts and the closing of the sheet.
 * Action clicks come back through the view model's actionCallback and are passed on to the
 * caller's callback. Closing through dismissAllowingStateLoss hides the progress dialog first.
 */
package com.duowan.minivideo.main.play.share

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.basesdk.core.ModuleManager
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper
import com.duowan.baseui.dialog.ConfirmDialog
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.share.R
import com.duowan.share.dialog.ShareItemClickListener
import com.duowan.share.view.ShareRecycleView
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.log.MLog
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_video_share.*
import java.util.ArrayList

class VideoShareDialog : RxDialogFragment(), LayoutContainer {

    // The sheet's views are looked up in the fragment's view as a LayoutContainer.
    override val containerView: View?
        get() = view

    /**
     * Shared by the shareResult and actionResult observers. It is built lazily in
     * showProgressDialog and cleared in dismissProgressDialog or when the user cancels it.
     */
    var progressDialog: ProgressLoadingDialog? = null

    /**
     * Receives every action code except 3 straight away. It receives 3 only after a delete
     * finishes with state 4.
     */
    var callback: ShareCallback? = null

    companion object {
        val TAG = "VideoShareDialog"

        /**
         * Sizes of the progress dialog in dp, converted to pixels in showProgressDialog.
         */
        private const val dialogWidth = 170
        private const val dialogHeight = 100

        fun show(
            videoInfo: VideoInfoResp,
            activity: FragmentActivity,
            fromFullscreen: Boolean,
            actionCallback: ShareCallback?,
            dislike: Boolean,
            shareListener: PlayerLoadListener
        ) {
            // The callback and the load listener are held as fields on this instance. Only the
            // video and the two flags go into the arguments bundle.
            val dialog = VideoShareDialog()
            if (actionCallback != null) {
                dialog.callback = actionCallback
            }
            dialog.setPlayerLoadListener(shareListener)
            val bundle = Bundle()
            bundle.putSerializable("arg_video_info", videoInfo)
            bundle.putBoolean("arg_from_fullscreen", fromFullscreen)
            bundle.putBoolean("dislike", dislike)
            dialog.arguments = bundle
            // A failure to show is logged and swallowed. The share click below is reported either
            // way.
            try {
                dialog.show(activity.supportFragmentManager, "tag_share_dialog")
            } catch (e: Throwable) {
                MLog.error(TAG, "Show Share Dialog Error!", e)
            }
            reportShareClick(videoInfo, fromFullscreen)
        }

        /**
         * Sends event 60201/0012. key14 is "2" when opened from fullscreen and "1" otherwise. A
         * null token, dispatchId or strategy is sent as an empty string.
         */
        private fun reportShareClick(resp: VideoInfoResp, fromFullscreen: Boolean) {
            val properties = Property()
            properties.putString("key1", resp.playFrom.toString())
            properties.putString("key2", resp.resid.toString())
            properties.putString("key5", "share_click")
            properties.putString("key14", if (fromFullscreen) "2" else "1")
            properties.putString("key15", resp.token ?: "")
            properties.putString("key24", resp.dispatchId ?: "")
            properties.putString("key25", resp.strategy ?: "")
            ModuleManager.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60201", "0012", properties)
        }
    }

    private var videoInfo: VideoInfoResp? = null
    private var fromFullscreen = false
    private var dislike = false

    private var actionsAdapter: ShareActionAdapter? = null

    private var loadListener: PlayerLoadListener? = null

    private var viewModel: VideoShareViewModel? = null

    fun setPlayerLoadListener(listener: PlayerLoadListener) {
        loadListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the dialog is built without a title, using the bottom-sheet style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottomDialog)
        // Runs before onViewCreated, which relies on viewModel, videoInfo and dislike being set
        // here.
        setupViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(com.duowan.minivideo.main.R.layout.dialog_video_share, container, false)
        // Without a dialog or window, the inflated view is returned without the bottom gravity or
        // the animation.
        dialog ?: return view
        dialog?.window ?: return view

        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.windowAnimations = R.style.DialogAnimation
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set share items
        shareRecycleView.setData(viewModel?.platformItems)
        shareRecycleView.setWithPublishButton(false)

        shareRecycleView.setShareItemClickListener(object : ShareItemClickListener() {
            override fun onPlatformClick(platform: PlatformDef) {
                // Starts the share in the view model. Progress and the outcome arrive later
                // through shareResult.
                viewModel?.shareToPlatform(platform)
                reportShareChannel(videoInfo, platform)
            }

            override fun onPlatformEvent(platform: PlatformDef) { }
        })

        //set actions
        setupActionsView()
        //cancel button click
        shareCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun setupActionsView() {
        // Built from the video owner's userId (0 when there is no video info) and the dislike
        // flag. An empty list is used when the view model is null.
        actionsAdapter = ShareActionAdapter(viewModel?.buildActionItems(videoInfo?.userId ?: 0L, dislike)?.toMutableList() ?: ArrayList())
        actionsRecycleView.adapter = actionsAdapter
        actionsRecycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the view model.
        viewModel?.onPause()
    }

    /**
     * Only confirming calls deleteVideo. Its outcome arrives through actionResult, and state 4
     * there tells the callback about action 3.
     */
    private fun showDeleteConfirm() {
        val builder = ConfirmDialog.Builder()
            .canceledOnTouchOutside(false)
            .confirmText(getString(com.duowan.minivideo.main.R.string.yes))
            .cancelText(getString(com.duowan.minivideo.main.R.string.no))
            .title(getString(com.duowan.minivideo.main.R.string.delete_video))
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    viewModel?.deleteVideo()
                }
            }).build()
        builder.show(context as FragmentActivity)
    }

    override fun onStart() {
        super.onStart()

        dialog ?: return
        dialog?.window ?: return

        dialog?.window?.run {
            // Stretches the sheet to full width, with its height fitting the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun dismissAllowingStateLoss() {
        // Hides the progress dialog first so it does not stay on screen after the sheet is gone.
        dismissProgressDialog()
        super.dismissAllowingStateLoss()
    }

    private fun setupViewModel() {
        // The view model is scoped to this fragment and made by VideoShareViewModelFactory.
        viewModel = ViewModelProviders.of(this, VideoShareViewModelFactory()).get(VideoShareViewModel::class.java)
        viewModel!!.actionCallback = object : ShareCallback {
            override fun onClickAction(action: Int) {
                // Action 3 (delete) asks for confirmation and leaves the sheet open. Action 2 is
                // reported and sent to reportVideo, and every other action, 2 included, goes to
                // the callback before the sheet closes.
                if (action == 3) {
                    showDeleteConfirm()
                } else {
                    if (action == 2) {
                        reportVideoEvent(videoInfo, fromFullscreen)
                        viewModel!!.reportVideo()
                    }
                    callback?.onClickAction(action)
                    dismissAllowingStateLoss()
                }
            }
        }
        // Read here in onCreate, so setPlayerLoadListener must run before the fragment is created,
        // as show() does.
        viewModel!!.shareListener = loadListener

        //set video info
        videoInfo = arguments?.getSerializable("arg_video_info") as VideoInfoResp?
        viewModel!!.videoInfo = videoInfo
        fromFullscreen = arguments?.getBoolean("arg_from_fullscreen") ?: false
        dislike = arguments?.getBoolean("dislike") ?: false

        // States 1 and 6 show or update progress. States 3, 4 and 5 end the share and close the
        // sheet, and any other state is ignored.
        viewModel!!.shareResult.observe(this, Observer<VideoShareViewModel.VideoShareResult> {
            it ?: return@Observer
            when (it.state) {
                1L -> showProgressDialog(it.tips, it.progress)
                6L -> showProgressDialog(it.tips, it.progress)
                4L, 5L, 3L -> {
                    // Only state 4 is reported as a success; the platform is the one the view
                    // model last shared to.
                    reportShareResult(videoInfo, viewModel?.sharePlatform, it.state == 4L)
                    // tips is a string resource id, and 0 or below means no toast.
                    if (it.tips > 0) {
                        ToastUtils.showToast(it.tips)
                    }
                    dismissAllowingStateLoss()
                }
            }
        })

        // Uses the same state codes as shareResult, but the progress is always indeterminate (-1).
        viewModel!!.actionResult.observe(this, Observer<LoginEvent> {
            it ?: return@Observer
            when(it.state) {
                1L,
                6L -> showProgressDialog(it.message,-1)
                4L,
                5L,
                3L -> {
                    if (it.message > 0) {
                        ToastUtils.showToast(it.message)
                    }
                    if (it.state == 4L) {
                        // Action 3 reaches the callback only here, after the delete finished with
                        // state 4.
                        callback?.onClickAction(3)
                    }
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    //视频分享通道上报
    private fun reportShareChannel(resp: VideoInfoResp?, def: PlatformDef?) {
        // When resp is null, key1 and key2 become the text "null" because toString runs on a null
        // value. The token, strategy and dispatchId fall back to empty strings.
        val properties = Property()
        properties.putString("key1", resp?.playFrom.toString())
        properties.putString("key2", resp?.resid.toString())
        properties.putString("key4", def?.shareReportType.toString())
        properties.putString("key6", "share_channel_click")
        properties.putString("key14", if (fromFullscreen) "2" else "1")
        properties.putString("key15", resp?.token ?: "")
        properties.putString("key25", resp?.strategy ?: "")
        properties.putString("key24", resp?.dispatchId ?: "")
        ModuleManager.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60201", "0012", properties)
    }

    //视频分享结果上报
    private fun reportShareResult(resp: VideoInfoResp?, def: PlatformDef?, result: Boolean) {
        // key3 is "1" for a successful share and "0" otherwise. key4 carries the platform's
        // shareReportType.
        val properties = Property()
        properties.putString("key1", resp?.playFrom.toString())
        properties.putString("key2", resp?.resid.toString())
        properties.putString("key3", if (result) "1" else "0")
        properties.putString("key4", def?.shareReportType.toString())
        properties.putString("key14", if (fromFullscreen) "2" else "1")
        properties.putString("key15", resp?.token ?: "")
        properties.putString("key25", resp?.strategy ?: "")
        properties.putString("key24", resp?.dispatchId ?: "")
        ModuleManager.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60201", "0012", properties)
    }

    private fun reportVideoEvent(resp: VideoInfoResp?, fullscreen: Boolean) {
        // Sent as event 0005 rather than 0012, with the uploader uid and intoTime added.
        val properties = Property()
        properties.putString("key1", resp?.resid.toString())
        properties.putString("key2", resp?.uid.toString())
        properties.putString("key4", resp?.intoTime.toString())
        properties.putString("key6", resp?.playFrom.toString())
        properties.putString("key14", if (fullscreen) "2" else "1")
        properties.putString("key15", resp?.token ?: "")
        properties.putString("key25", resp?.strategy ?: "")
        properties.putString("key24", resp?.dispatchId ?: "")
        ModuleManager.getService(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "60201", "0005", properties)
    }

    /**
     * progressText is a string resource id, where 0 or below means no text. A progress of -1 means
     * indeterminate; otherwise 0 to 100 is shown as a fraction, so 45 becomes 0.45f.
     */
    private fun showProgressDialog(progressText: Int, progress: Int) {
        MLog.info(TAG, "showProgressDialog")
        // The dialog is built on the first call, and later calls reuse it and only update it.
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                .width(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogWidth))
                .height(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogHeight))
                .text(if (progressText > 0) getString(progressText) else "")
                .indeterminate(progress == -1)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build()

            progressDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onDismiss() {
                }

                // Cancelling stops the share in the view model and drops the dialog, so the next
                // progress update builds a new one.
                override fun onCancel() {
                    viewModel?.cancelShare()
                    progressDialog = null
                }
            })

        } else if (progressText > 0) {
            progressDialog?.setText(getString(progressText))
        }

        if (progressText > 0) {
            progressDialog?.setText(getString(progressText))
        }
        // Only indeterminate phases can be cancelled by the user; a determinate one cannot.
        progressDialog?.setCancelable(progress == -1)
        progressDialog?.setProgress(progress / 100f)
        progressDialog?.setIndeterminate(progress == -1)

        // Called on every update, with this fragment as the host.
        progressDialog?.show(this, "SharingDialog")

    }


    private fun dismissProgressDialog() {
        MLog.info(TAG, "dismissProgressDialog")
        // Clearing the reference makes the next showProgressDialog call build a fresh dialog.
        progressDialog?.hide()
        progressDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
