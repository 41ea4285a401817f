/*
 * Runs the publish-and-share screen of the video editor: the user types a description of up to 500
 * characters, then posts it or picks a share platform from a grid, and a policy panel must be
 * accepted before the first post. onViewCreated must call initData before setupViews, because the
 * click handlers and the adapter read the lateinit view model. After that, the view model's state
 * LiveData drives everything: it shows or updates a progress dialog, then dismisses it. Once a
 * Noizz share reaches state 4, the description is published and exitToMain sends the user back to
 * MainActivity and finishes the edit activity. The `platform` field is shared by every click path
 * and by the state observer, which decides from it whether to publish.
 */
package com.duowan.minivideo.main.camera.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.duowan.baseapi.service.expose.ExposeEvent
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.pref.CommonPref
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.login.LoginUtil
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.dialog.ConfirmDialog
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.utils.ToastUtils
import com.bi.baseui.widget.SimpleTextWatcher
import com.duowan.minivideo.community.MainActivity
import com.duowan.minivideo.data.statistic.StatisticReporter
import com.duowan.minivideo.draft.DraftManager
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.event.ReturnToMainEvent
import com.duowan.minivideo.main.camera.edit.effect.EditFragment
import com.duowan.minivideo.main.camera.edit.viewmodel.PublishShareViewModel
import com.duowan.minivideo.main.camera.statistic.CameraStatistic
import com.duowan.minivideo.main.play.share.PlatformSelectListener
import com.duowan.minivideo.main.play.share.ShareAdapter
import com.duowan.minivideo.main.play.share.VideoShareDialog
import com.duowan.minivideo.utils.ViewUtils
import com.duowan.utils.Analytics
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.DiskCache
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.io.Serializable

/**
 * Expects to be hosted by an edit activity: most handlers dereference editActivity with !!, so
 * they throw if it is absent.
 */
class PublishShareFragment : EditFragment() {


    private var rootView: View? = null
    lateinit var mShareViewModel: PublishShareViewModel
    /**
     * Loaded in initData as the inverse of the NEW_USER_KEY preference and set to true only by the
     * policy panel's confirm button.
     */
    private var policyAgreed = false
    private lateinit var mShowAni: Animation
    private lateinit var mHideAni: Animation
    private var progressDialog: ProgressLoadingDialog? = null

    /**
     * Never reassigned, so the download analytics event always sends "-1" as key2.
     */
    val videoResId: Long = -1L

    /**
     * 上次点击的平台
     */
    private var platform: PlatformDef = PlatformDef.None

    companion object {
        private const val TAG = "PublishShareFragment"
        private const val NEW_USER_KEY = "is_new_user_for_1.4.0"
        private const val PUBLISH_DESCRIPTION_KEY = "noizz_publish_descr"
        private const val MAX_DESCRIPTION_LENGTH = 500
        private const val HOME_RECORD_FROM_EDIT = "share"

        /**
         * Only ExposeEvent values whose event field equals 20 reach the statistics subscriber in
         * onCreate.
         */
        private val ExposeEventFilter = Predicate<ExposeEvent> {
            it.event == 20
        }

        /**
         * Set on the policy overlay so taps on it are consumed there instead of reaching views
         * beneath it, such as rootView's IME-hiding handler.
         */
        private val NoOpClickListener = View.OnClickListener {
        }

        private val ExposeErrorHandler = Consumer<Throwable> {
            MLog.error(PublishShareViewModel.TAG, "ExposeEvent", it)
        }
    }

    /**
     * Cannot be dismissed by an outside tap, so the user has to answer. The listener runs only on
     * "yes". The cast requires the fragment to be attached to a FragmentActivity.
     */
    private fun showExitConfirmDialog(listener: ConfirmDialog.Builder.ConfirmListener) {
        val dialog = ConfirmDialog.Builder()
            .canceledOnTouchOutside(false)
            .title(getString(R.string.video_unsave_tips))
            .confirmText(context?.getString(R.string.yes))
            .confirmListener(listener)
            .cancelText(context?.getString(R.string.no))
            .build()
        dialog.show(context as FragmentActivity)
    }

    /**
     * Maps editActivity.from to a statistics share type: from 1 gives 1, from 3 gives 2, and any
     * other value keeps the default 1. Throws if editActivity is null.
     */
    private fun getShareType(fragment: EditFragment): Int {
        var shareType = 1
        var from = fragment.editActivity!!.from
        when (from) {
            1 -> {
                shareType = 1
            }
            3 -> shareType = 2
        }
        return shareType
    }

    /**
     * Passing null makes the next showProgressDialog build a fresh dialog; the dialog's own
     * onCancel uses this.
     */
    fun setProgressDialog(dialog: ProgressLoadingDialog?) {
        this.progressDialog = dialog
    }

    /**
     * Builds the dialog once and then reuses it for every progress update until it is dismissed or
     * cancelled. progress is a percentage, and -1 means indeterminate. For example, 45 sets 0.45
     * and makes the dialog non-cancelable, while -1 switches to a spinner. A tips value of 0 or
     * less leaves the text unchanged.
     */
    private fun showProgressDialog(tips: Int, progress: Int) {
        MLog.info(VideoShareDialog.TAG, "showProgressDialog")
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                .width(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 160))
                .height(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100))
                .text(if (tips > 0) getString(tips) else "")
                .indeterminate(progress == -1)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build()
            progressDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onCancel() {
                    setProgressDialog(null)
                }

                override fun onDismiss() {
                }
            })
        }
        if (tips > 0) {
            progressDialog?.setText(getString(tips))
        }
        // The user can cancel only while progress is indeterminate; once real percentages arrive,
        // the dialog stays up.
        progressDialog?.setCancelable(progress == -1)
        progressDialog?.setProgress(progress / 100f)
        progressDialog?.setIndeterminate(progress == -1)
        progressDialog?.show(this, "SharingDialog")
    }

    /**
     * Dropping the reference means the next state 1 or 6 creates a new dialog instead of
     * re-showing a hidden one.
     */
    private fun dismissProgressDialog() {
        MLog.info(VideoShareDialog.TAG, "dismissProgressDialog")
        progressDialog?.hide()
        progressDialog = null
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_publish_share2, container, false)
        return rootView
    }

    /**
     * The order matters: setupViews reads mShareViewModel, which initData assigns. The animations
     * are loaded last, but they are only used later, inside click handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setupViews()
        initAnimations()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 曝光事件埋点
        EventBus.getDefault()
            .toObservable(ExposeEvent::class.java)
            .filter(ExposeEventFilter)
            .compose(this.bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Nothing is reported while the activity or its draft controller is absent.
                val session = editActivity?.editDraftController
                if (session != null) {
                    val draftStore = session.getDraftModel()
                    val editType = session.getDraftId()
                    CameraStatistic.reportExpose(CameraStatistic.statInfo, draftStore, editType, draftStore.getLocalVideo(editType))
                }
            }, ExposeErrorHandler)
    }

    private fun initData() {
        mShareViewModel = ViewModelProviders.of(this).get(PublishShareViewModel::class.java)
        mShareViewModel.bindDraft(editActivity!!.editDraftController, editActivity!!.previewView)
        // States 1 and 6 show the progress dialog, and 1 also tells the activity that saving has
        // begun. States 3, 4 and 5 end the operation. Any other state is ignored.
        mShareViewModel.getStateLiveData().observe(this, Observer {
            it ?: return@Observer
            when (it.state) {
                1L -> {
                    editActivity!!.onVideoSaving()
                    showProgressDialog(it.tips, it.progress)
                }

                6L -> {
                    showProgressDialog(it.tips, it.progress)
                }

                4L,
                5L,
                3L -> {
                    dismissProgressDialog()
                    editActivity!!.resumePreviewIfNeeded()

                    if (it.tips > 0) {
                        ToastUtils.showToast(it.tips)
                    }
                    // Publishing waits for state 4 after a Noizz selection, so the description is
                    // sent only after the view model finishes its work.
                    if (4L == it.state && platform == PlatformDef.Noizz) {
                        submitDescription()
                    }
                }
            }
        })
        // The preference defaults to true, so on a fresh install policyAgreed starts as false and
        // the panel appears on the first post.
        policyAgreed = !CommonPref.instance().getBoolean(NEW_USER_KEY, true)
    }

    private fun setupViews() {
        // The policy panel takes 60% of the screen height; for example, a 2000px screen gives it
        // 1200px.
        ViewUtils.setHeight(requireView().findViewById<RelativeLayout>(R.id.policyDialog), ScreenUtils.getInstance().getScreenHeight() * 0.6f)

        rootView?.setOnClickListener {
            ImeUtil.hideIME(activity)
        }

        requireView().findViewById<ImageView>(R.id.navBack).setOnClickListener {
            ImeUtil.hideIME(activity)
            finishShare()
            editActivity!!.dismissPublishShare()
        }

        requireView().findViewById<EditText>(R.id.contentTv).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against the cap, for example "12/500"; a null Editable
                // counts as 0.
                requireView().findViewById<TextView>(R.id.tipText).text = String.format("%d/%d", s?.length ?: 0, MAX_DESCRIPTION_LENGTH)
            }
        })
        // The LengthFilter stops input at 500 characters, so the counter never exceeds its
        // maximum.
        requireView().findViewById<EditText>(R.id.contentTv).filters = arrayOf(InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH))

        requireView().findViewById<EditText>(R.id.contentTv).requestFocus()

        // Restores text stored by savePendingDescription; this literal equals
        // PUBLISH_DESCRIPTION_KEY. The cursor is then placed at the end of the restored text.
        val description = CommonPref.instance().getString("noizz_publish_descr")
        if (!TextUtils.isEmpty(description)) {
            requireView().findViewById<EditText>(R.id.contentTv).setText(description)
            requireView().findViewById<EditText>(R.id.contentTv).setSelection(description!!.length)
        }

        // Goes through selectPlatform so that the policy gate and the login check apply to posting
        // as well.
        requireView().findViewById<TextView>(R.id.postBtn).setOnClickListener {
            ImeUtil.hideIME(activity)
            selectPlatform(PlatformDef.Noizz)
        }

        val shareActionList = mShareViewModel.getShareActions()
        // Five columns, so share actions wrap into rows of five.
        requireView().findViewById<RecyclerView>(R.id.sharePlatforms).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.sharePlatforms).adapter = ShareAdapter(shareActionList, object : PlatformSelectListener {
            override fun onPlatformSelected(platform: PlatformDef) {
                selectPlatform(platform)
                if (platform === PlatformDef.Download) {
                    Analytics.reportEvent("20312", "0001", mapOf("key1" to "download", "key2" to videoResId.toString()))
                }
            }
        })


        // Unlike the back paths, this listener can leave the editor entirely.
        requireView().findViewById<TextView>(R.id.doneBtn).setOnClickListener(DoneClickListener())

        // Cancelling leaves policyAgreed false, so the next Noizz selection shows the panel again.
        requireView().findViewById<TextView>(R.id.cancelPublish).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.policyDialog).startAnimation(mHideAni)
            requireView().findViewById<FrameLayout>(R.id.policyContainer).visibility = View.GONE
        }
        // After agreement, the platform chosen before the panel opened is replayed through
        // selectPlatform, so the share continues without another tap.
        requireView().findViewById<TextView>(R.id.confirmPublish).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.policyDialog).startAnimation(mHideAni)
            requireView().findViewById<FrameLayout>(R.id.policyContainer).visibility = View.GONE
            policyAgreed = true
            if (platform == null) {
                platform = PlatformDef.Noizz
            }
            selectPlatform(platform)
            // Persisting false makes later initData calls start with policyAgreed true.
            CommonPref.instance().putBoolean(NEW_USER_KEY, false)
        }

        requireView().findViewById<FrameLayout>(R.id.policyContainer).setOnClickListener(NoOpClickListener)
    }

    /**
     * Both slides last 300 ms, whatever duration the animation resources define.
     */
    private fun initAnimations() {
        mShowAni = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
        mShowAni.duration = 300
        mHideAni = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
        mHideAni.duration = 300
    }

    /**
     * A null text becomes an empty description. The saved draft text is removed so that it is not
     * restored next time.
     */
    private fun submitDescription() {
        val description = requireView().findViewById<EditText>(R.id.contentTv).text?.toString()
            ?: ""
        publish(description)
        CommonPref.instance().remove("noizz_publish_descr")
    }

    /**
     * closeImmediately is false on the Done paths and true after publishing.
     */
    fun exitToMain(closeImmediately: Boolean) {
        // These two calls run only on the Done paths.
        if (!closeImmediately) {
            com.zalsaza.datamanager.b.a().l()
            com.zalsaza.datamanager.a_2.a().l()
        }
        EventBus.getDefault().post(ReturnToMainEvent())

        // 删除Tmp Effect Res Dir
        val tmpEffectResDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "Noizz/.effect/web_effect")
        // The directory and everything in it are removed at this point.
        if (tmpEffectResDir.exists()) {
            // Logs how many entries the temporary effect directory holds before deleting it
            // recursively.
            MLog.info(TAG, "Delete Tmp Effect Res Dir!! Effect count: %s", tmpEffectResDir.list().size)
            tmpEffectResDir.deleteRecursively()
        }

        val context = BasicConfig.getInstance().getAppContext()
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("record_from", HOME_RECORD_FROM_EDIT)

        // The video source and draft id are passed to MainActivity only when a Noizz post is being
        // published.
        if (platform == PlatformDef.Noizz && closeImmediately) {
            intent.putExtra("KEY_DATA_VIDEO_FROM", editActivity?.from as Serializable?)
            intent.putExtra("KEY_DATA_DRAF_ID", editActivity?.editDraftController?.getDraftId() as Serializable?)
        }
        // The new activity is started only while the fragment is attached, but the edit activity
        // is finished in every case.
        if (isAdded) {
            startActivity(intent)
        }

        editActivity?.finish()
    }

    /**
     * The platform is stored first so that the policy confirm button can replay it. A Noizz
     * selection without agreement opens the panel. A platform the view model treats as local
     * requires login, with request code 2. Everything else is handed to the view model's share.
     */
    private fun selectPlatform(platform: PlatformDef) {
        this.platform = platform
        if (!policyAgreed && platform === PlatformDef.Noizz) {
            requireView().findViewById<RelativeLayout>(R.id.policyDialog).startAnimation(mShowAni)
            requireView().findViewById<FrameLayout>(R.id.policyContainer).visibility = View.VISIBLE
        } else {
            if (mShareViewModel.isLocalPlatform(platform) and !AccountHelper.isLoggedIn()) {
                LoginUtil.showLoginPage(this, 2)
            } else {
                mShareViewModel.share(platform)
            }
        }
    }

    /**
     * The view model publishes first. exitToMain(true) then starts MainActivity and finishes the
     * editor, and the statistics are reported last.
     */
    fun publish(description: String) {
        mShareViewModel.publish(description)
        exitToMain(true)
        reportPublishStats(description)
    }

    /**
     * Builds the post statistics. For example, the text "trip #fun" from source 1 gives share type
     * 1, so newPostType is "2", hasDescription is "1" and hasTag is "1".
     */
    private fun reportPublishStats(s: String) {
        val shareType = getShareType(this)
        val newPostType = if (shareType == 1) "2" else "1"
        val sequence: CharSequence = s
        val hasDescription = if (!TextUtils.isEmpty(sequence)) "1" else "0"
        val hasTag = if (sequence.contains("#")) "1" else "0"
        StatisticReporter.report("20102", "0004", newPostType, hasDescription, hasTag)
    }

    /**
     * Always consumes back. Text that is blank or whitespace-only is not saved, so any earlier
     * saved description is kept.
     */
    override fun onBackPressed(): Boolean {
        val content = requireView().findViewById<EditText>(R.id.contentTv).text
        if (content.isNotBlank()) {
            savePendingDescription()
        }
        finishShare()
        editActivity!!.dismissPublishShare()
        return true
    }

    private fun savePendingDescription() {
        CommonPref.instance().putString(PUBLISH_DESCRIPTION_KEY, requireView().findViewById<EditText>(R.id.contentTv)!!.text!!.toString())
    }

    /**
     * Lets the host reset the view model's publish state when the draft changes.
     */
    fun clearPublishState() {
        mShareViewModel.onDraftChanged()
    }

    /**
     * Passes the fixed values 1 and 32 to the view model, then resumes the editor preview if the
     * activity is still present.
     */
    private fun finishShare() {
        mShareViewModel.updateVideoState(1, 32)
        val editActivity = editActivity
        if (editActivity != null) {
            editActivity.resumePreviewIfNeeded()
        }
    }

    /**
     * 完成按钮：视频已导出则直接回到首页，否则先确认是否放弃
     */
    internal inner class DoneClickListener : View.OnClickListener {
        /**
         * An exported video clears the draft flag and leaves at once. Otherwise the user must
         * confirm, which discards the draft before leaving.
         */
        override fun onClick(v: View) {
            if (mShareViewModel.isExported()) {
                DraftManager.setHasDraft(false)
                exitToMain(false)
            } else {
                showExitConfirmDialog(object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                        if (editActivity != null) {
                            editActivity!!.editDraftController.discardDraft()
                        }
                        exitToMain(false)
                    }
                })
            }

            // Runs in both branches right away, before the user answers the confirm dialog.
            PhotoDataManager.reportDoneClick(getShareType(this@PublishShareFragment))
        }
    }
}
