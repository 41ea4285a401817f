/*
 * Shows the finished template video, saves a copy to the gallery, and lets the user post and share
 * it. start puts the post parameters into the intent. setupContent reads them back, adds the
 * result fragment, requests a share short link and starts the background save. Tapping post checks
 * login and then calls viewModel.postCustomTmp2. The view model's resultLiveData then drives the
 * posting dialog's progress, the toasts and the statistics events. After a successful post, the
 * returned moment is stored and the short link is requested again, so sharing can point at the
 * posted video.
 */
package com.dralavo.templatemaker.post

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.base.widget.LoadingDialog2
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.utils.MediaScanUtils
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.ai.fly.video.bean.scheme.VideoSchemes
import com.ai.fly.view.AppToolbar
import com.crashlytics.android.Crashlytics
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.permission.PermissionUtil
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ProcessUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.Logs
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.ShareClickHandler
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.yy.mobile.config.BasicConfig

import java.io.File
import java.io.IOException

import tv.athena.util.common.FileUtils
import tv.athena.util.taskexecutor.CoroutineTask
import tv.athena.util.taskexecutor.TaskExecutor2

class CustomTmpResultActivity : BizBaseActivity() {

    /**
     * The parameter object is put under the extra key "video_local_path", and setupContent reads
     * it back with the same key, so the two must match.
     */
    companion object Launcher {

        @JvmStatic
        fun start(context: Context, postParam: CustomTmpPostParam) {
            context.startActivity(
                    Intent(context, CustomTmpResultActivity::class.java)
                            .putExtra("video_local_path", postParam))
        }
    }

    private var resultFragment: Fragment? = null
    private var postingDialog: LoadingDialog2? = null
    /**
     * Set to true after a successful copy to the gallery, so later calls to saveVideoToGallery in
     * this instance copy nothing more.
     */
    private var saved = false
    private var shareHelper: ShareClickHandler? = null
    private var postParam: CustomTmpPostParam? = null
    /**
     * Filled in from a successful post result; getShareUrl reads it to choose the preview link
     * over the main link.
     */
    private var momentWrap: MomentWrap? = null

    private var videoInfo: ShortLinkResponse.ShortLinkData? = null

    /**
     * Created on first access and scoped to this activity, so both observers and the click handler
     * share one view model.
     */
    private val viewModel: CustomTmpPostViewModel by lazy {
        ViewModelProviders.of(this).get(CustomTmpPostViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_tmp_result
    }

    override fun initViews() {
        super.initViews()

        setupShareButtons()
        // Loading is shown in setupContent before the first short link request, and the first
        // emission here hides it.
        viewModel.shortLinkLiveData.observe(this, Observer { shortLinkData ->
            hideLoading()
            videoInfo = shortLinkData

            // The share title is replaced only when a short URL came back. For example, shareText
            // "Look" and shortUrl "u" give "Look u".
            if (shortLinkData?.shortUrl != null) {
                shareHelper?.setShareTitle(shortLinkData.shareText + " " + shortLinkData.shortUrl)
            }
        })
        viewModel.resultLiveData.observe(this, Observer { result ->
            when (result?.resultCode) {
                // post succeeded
                1 -> {
                    // Progress is pushed to 100 before the dialog is dismissed, so a dialog still
                    // showing ends full.
                    updatePostingProgress(100)
                    ToastUtil.showSuccess(R.string.material_video_post_success)
                    findViewById<TextView>(R.id.postTv)!!.apply {
                        setText(R.string.str_app_had_post_video)
                        setEnabled(false)
                    }
                    dismissPostingDialog()
                    momentWrap = result.momentWrap
                    // momentWrap must be set before this call, because getShareUrl reads it to
                    // build the preview link for the posted video.
                    viewModel.loadShortLink(1, getShareUrl())
                    StatisticsManager.getInstance().onEvent("CustomTmpResultPostSuccess")
                }
                // waiting for the background video id
                2 -> {
                    Logs.error("ResultCode.WAIT_BG_VIDEO_ID")
                }
                // uploading
                3,
                4 -> {
                    // The fraction becomes a whole percent by truncation, so 0.42 gives 42 and
                    // 0.999 gives 99.
                    updatePostingProgress((result.customTmpPostProgress * 100).toInt())
                }
                // post failed
                -1,
                -3,
                -7,
                -9,
                -11 -> {
                    showPostFailed(result.resultCode)
                    dismissPostingDialog()
                }
                // background video id failed
                -5 -> {
                    Logs.error("ResultCode.ERROR_BG_VIDEO_ID")
                    showPostFailed(result.resultCode)
                    dismissPostingDialog()
                }
            }
            // Runs after the when block for every negative code, including ones the when does not
            // list. For example, -5 logs, shows the failure toast and also sends errorCode "-5".
            if (result != null && result.resultCode < 0) {
                val map = HashMap<String, String>()
                map["errorCode"] = result.resultCode.toString()
                StatisticsManager.getInstance().onEvent("CustomTmpResultPostFail", "", map)
            }
        })

        findViewById<TextView>(R.id.postTv)!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // When postParam is null the click does nothing at all, not even the click event.
                postParam?.run {
                    StatisticsManager.getInstance().onEvent("CustomTmpResultPostClick")

                    val isLogin = ComponentRegistry.getComponent(LoginService::class.java).isLogin
                    if (!isLogin) {
                        ComponentRegistry.getComponent(LoginService::class.java).gotoLogin(
                                this@CustomTmpResultActivity, "custom_tmp_result"
                        )
                    } else {
                        // Inside run, these names are the fields of postParam, so the post uses a
                        // new object copied from the parameters this screen was started with.
                        val param = CustomTmpPostParam(
                                config, bgVideoId, minVersion, bgVideoLocalPath, effectResultVideoPath
                        )
                        viewModel.postCustomTmp2(param)
                        // The dialog is shown after posting starts, and its cancel listener calls
                        // viewModel.cancelPost.
                        showPostingDialog()
                    }
                }
            }
        })
    }

    private fun showPostFailed(resultCode: Int) {
        ToastUtil.showError(R.string.material_video_post_fail)
    }

    private fun setupShareButtons() {
        // Registers the share views only if shareHelper already exists; while it is null, apply
        // does nothing.
        shareHelper?.apply {
            withFacebookView(findViewById(R.id.fbShareFl))
            withWhatsappView(findViewById(R.id.whatsAppShareFl))
            withMessengerView(findViewById(R.id.messengerShareFl))
            withTiktokView(findViewById(R.id.tiktokShareFl))
            withInstagramView(findViewById(R.id.insShareFl))
            withMoreView(findViewById(R.id.otherShareFl))
            setClickListener(object : View.OnClickListener {

                override fun onClick(p0: View?) {

                    // The clicked view is compared with each share container by equality; any
                    // other view gives an empty label, and "tictok" is sent as written.
                    val from = when (p0) {
                        findViewById<View>(R.id.fbShareFl) -> "facebook"
                        findViewById<View>(R.id.whatsAppShareFl) -> "whatsApp"
                        findViewById<View>(R.id.messengerShareFl) -> "messenger"
                        findViewById<View>(R.id.tiktokShareFl) -> "tictok"
                        findViewById<View>(R.id.insShareFl) -> "instagram"
                        findViewById<View>(R.id.otherShareFl) -> "other"
                        else -> ""
                    }

                    val map = HashMap<String, String>()
                    // Sends the background video id as text, or an empty string when no parameters
                    // were received.
                    map["bgVideoId"] = postParam?.run { bgVideoId.toString() } ?: ""
                    map["from"] = from
                    StatisticsManager.getInstance().onEvent("TmpResultShareClick", "", map)
                }
            })
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        findViewById<AppToolbar>(R.id.toolbarView)!!.setTitle("Save & Share")
        setupToolbar(findViewById<AppToolbar>(R.id.toolbarView))

        // Each share icon is disabled when its app's package is not installed; the flag value
        // 16384 is passed through unchanged.
        if (!ProcessUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            findViewById<ImageView>(R.id.fbShareIv)!!.setEnabled(false)
        }
        if (!ProcessUtil.isPackageInstalled("com.whatsapp", 16384)) {
            findViewById<ImageView>(R.id.shareWhatsappIv)!!.isEnabled = false
        }
        if (!ProcessUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            findViewById<ImageView>(R.id.shareMessengerIv)!!.isEnabled = false
        }
        if (!ProcessUtil.isPackageInstalled("com.ss.android.ugc.trill", 16384)) {
            findViewById<ImageView>(R.id.shareTiktokIv)!!.isEnabled = false
        }
        if (!ProcessUtil.isPackageInstalled("com.instagram.android", 16384)) {
            findViewById<ImageView>(R.id.shareInsIv)!!.isEnabled = false
        }

        // The share helper is created here; setupShareButtons and setShareContent act on it only
        // after this assignment.
        shareHelper = ShareClickHandler(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the result fragment too; before the fragment exists, the safe
        // call does nothing.
        resultFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The save is retried only for the same request code that saveVideoToGallery uses, and
        // only when the first grant succeeded; an empty grant array, as when the request was
        // dismissed, skips it.
        if (requestCode == 0x39D && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CoroutineTask.create {
                saveVideoToGallery()
            }.runOn(TaskExecutor2.BACKGROUND).start()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        super.setupContent(savedInstanceState)
        postParam = intent.getParcelableExtra("video_local_path")
        shareHelper?.setShareContent(postParam?.effectResultVideoPath)

        // The fragment shows the local result video from effectResultVideoPath and is added into
        // headerFl.
        resultFragment = ComponentRegistry.getComponent(MaterialEditService::class.java)
                .getMaterialLocalVideoResultFragment(null, postParam?.effectResultVideoPath)

        supportFragmentManager.beginTransaction().add(R.id.headerFl, resultFragment!!).commit()

        showLoading()
        viewModel.loadShortLink(1, getShareUrl())

        // Saving runs on the background executor, and the saved flag keeps a repeated call from
        // copying twice in this instance.
        CoroutineTask.create {
            saveVideoToGallery()
        }.runOn(TaskExecutor2.BACKGROUND).start()
    }

    private fun getShareUrl(): String? {
        // Without a posted moment, the main URL is used.
        var result = VideoSchemes.mainUrl
        val momentWrap = momentWrap
        if (momentWrap != null) {
            // Only a positive moment id produces a preview link. For example, id 42 gives
            // previewUrl + "&videoId=42", and anything else keeps mainUrl.
            if (momentWrap.lMomId > 0) {
                result = VideoSchemes.previewUrl + "&" + "videoId" + "=" + momentWrap.lMomId
            }
        }
        return result
    }

    private fun showPostingDialog() {
        // The dialog is built once and then reused; touching outside it does not cancel it.
        if (postingDialog == null) {
            postingDialog = LoadingDialog2(this)
            postingDialog?.setCanceledOnTouchOutside(false)
        }
        postingDialog?.setMessage("Posting")
        postingDialog?.setProgress(0)
        postingDialog?.setOnCancelListener {
            dismissPostingDialog()
            ToastUtil.showToast("canceled~")
            viewModel.cancelPost()
        }
        // Showing is skipped if the dialog is already visible, so posting again does not stack
        // dialogs.
        if (postingDialog?.isShowing == false) {
            postingDialog?.show()
        }
    }

    private fun updatePostingProgress(percent: Int) {
        // Progress is dropped once the dialog is hidden or the activity is destroyed, so late
        // upload events leave the UI unchanged.
        if (postingDialog?.isShowing == true && !isDestroyed) {
            postingDialog?.setProgress(percent)
        }
    }

    private fun dismissPostingDialog() {
        if (postingDialog?.isShowing == true) {
            // Any exception from dismiss is swallowed, so the result handler keeps running.
            try {
                postingDialog?.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    private fun saveVideoToGallery() {

        // When this returns false the method stops. A later grant for request code 0x39D calls it
        // again through onRequestPermissionsResult.
        if (!PermissionUtil.requestWriteStoragePermission(this, 0x39D)) {
            return
        }
        val file = AppCacheFileUtil.getCacheFileByName("result_video")
        val resultPath = postParam?.effectResultVideoPath
        // The source video and the cache directory "result_video" must both exist; otherwise only
        // the failure toast is shown. An earlier successful save returns silently.
        if (resultPath != null && File(resultPath).exists() && file != null && file.exists()) {
            if (saved) {
                return
            }
            try {
                // The copy goes into the cache directory under the name from BasicConfig, and only
                // a successful copy is handed to MediaScanUtils and marks saved.
                val newFileName = BasicConfig.getVideoFilenName()
                val targetFile = File(file, newFileName)
                val result = FileUtils.copyFile(resultPath, targetFile.absolutePath)
                if (result) {
                    val context = RuntimeContext.getContext()
                    val file = targetFile
                    MediaScanUtils.insertMediaFile(context, file)
                    saved = true
                } else {
                    // A copy that returns false shows the failure but leaves saved unchanged, so
                    // the next call tries again.
                    showSaveFailed()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Crashlytics.logException(e)
                saved = false
                showSaveFailed()
            }
        } else {
            showSaveFailed()
        }
    }

    private fun showSaveFailed() {
        // The toast is posted to the main handler because saveVideoToGallery runs on the
        // background executor.
        TaskExecutor.getMainHandler().post(SaveFailTask)
    }

    /**
     * A single stateless Runnable, shared by every failure report.
     */
    private object SaveFailTask : Runnable {

        override fun run() {
            ToastUtil.showError(R.string.str_save_video_fail)
        }
    }
}
