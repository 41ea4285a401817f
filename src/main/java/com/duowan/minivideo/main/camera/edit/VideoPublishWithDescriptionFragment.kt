/*
 * Drives the screen where a finished edit gets a description and is then saved and posted. Shortly
 * after its view appears it starts saving the draft through the expose service. It follows that
 * save, and later the publish run, through ExposeEvent callbacks in onPublishEvent, where
 * saveState picks which branch handles each event. isReadyToSave holds back leaving and posting
 * until the save's end event clears it. Typed text flows through a TextWatcher into the view
 * model's description LiveData, whose observer updates the counter, strips line breaks and opens
 * the hot topic list after a '#'. publishArgs collects data from both phases and is handed to the
 * activity once posting succeeds.
 */
package com.duowan.minivideo.main.camera.edit

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.duowan.baseapi.service.expose.ExposeEvent
import com.duowan.baseapi.service.expose.IExposeService
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.basic.TextChangeObservable
import com.duowan.basesdk.core.ServiceLocator as ServiceCenter
import com.duowan.basesdk.hiido.HiidoReporter as StatisticService
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.login.LoginUtil
import com.bi.basesdk.util.DensityUtil
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.baseui.adapter.BaseRecyclerAdapter
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.baseui.dialog.ConfirmDialog
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.dialog.SimpleTipsDialog
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.personal.PersonalFragment
import com.duowan.minivideo.data.http.repository.HotTopicRepository
import com.duowan.minivideo.draft.DraftManager
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.component.FontEditText
import com.duowan.minivideo.main.camera.edit.adapter.HotTopicAdapter
import com.duowan.minivideo.main.camera.edit.model.HotTopicInfo
import com.duowan.minivideo.main.camera.edit.viewmodel.VideoPublishViewModel
import com.duowan.minivideo.main.camera.edit.viewmodel.VideoPublishViewModelFactory
import com.bi.minivideo.main.camera.record.draft.RecordDraftController
import com.duowan.minivideo.main.camera.statistic.RecordStatistic
import com.bi.minivideo.opt.EditPrivate
import com.bi.minivideo.opt.LocalVideo
import com.duowan.minivideo.opt.LocalVideoReplaceEvent
import com.bi.minivideo.opt.RecordPrivate
import com.bi.basesdk.util.ClickUtil
import com.duowan.minivideo.utils.DeviceUtils2
import com.duowan.minivideo.widget.edittext.MaxLengthFilter
import com.trello.rxlifecycle2.android.FragmentEvent
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.log.MLog
import com.zalsaza.api.process.MediaProbe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.video_publish_with_description_fragment.*
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
@ContainerOptions(cache = CacheImplementation.NO_CACHE)
class VideoPublishWithDescriptionFragment : BaseFragment(), View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener,
        LayoutContainer {
    // The support Fragment gets no synthetic views of its own here (the androidx one has them), so
    // the views are looked up in the fragment's view as a LayoutContainer.
    override val containerView: View?
        get() = view

    /**
     * Holds the inflated layout returned by onCreateView; the synthetic view accessors read from
     * containerView instead.
     */
    private lateinit var rootView: View
    /**
     * Assigned in onActivityCreated, so the text watcher and click handlers that use it must not
     * fire before that callback; reading a lateinit early throws.
     */
    private lateinit var viewModel: VideoPublishViewModel
    private lateinit var hotTopicAdapter: HotTopicAdapter
    /**
     * Fetched in onCreate from the activity; stays null when there is no activity, and every
     * keyboard call then quietly does nothing.
     */
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Non-null only while a publish dialog exists; dismissProgressDialog clears it, and
     * onPublishEvent ignores publish events while it is null.
     */
    private var progressDialog: ProgressLoadingDialog? = null

    /**
     * Selects which branch of onPublishEvent handles incoming ExposeEvents: save progress or
     * publish progress.
     */
    enum class SavePublishState {
        // 正在触发保存
        IsSaving,
        // 正在触发发布
        IsPublishing,
    }

    /**
     * Set once the save's end event arrives with export data, and reset on save failure or when
     * the activity is created again; readable from outside but written only here.
     */
    var isPublished = false
        private set
    // 视频是否正在保存中
    private var isReadyToSave = false
    /**
     * Copy of the draft's LocalVideo made on the first back-with-save, so later updateDraft calls
     * reuse it instead of making more; reset to null in onActivityCreated.
     */
    private var editingVideo: LocalVideo? = null

    /**
     * Pushes every keystroke into the view model's description LiveData; the observer registered
     * in onActivityCreated then runs updateInputCount.
     */
    private val descriptionWatcher = object : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
            // NOOP
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            // NOOP
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.description.setValue(s.toString())
        }
    }

    /**
     * Backing list handed to HotTopicAdapter; topics later arrive through setData from the hot
     * topic LiveData.
     */
    private val hotTopics = ArrayList<HotTopicInfo>()
    /**
     * Size of the publish dialog in dp; showProgressDialog raises it to 200 by 125 for long
     * captures, and the new size stays for the rest of this fragment.
     */
    private var dialogWidthDp = 160
    private var dialogHeightDp = 100

    /**
     * Starts as IsSaving, since the automatic save begins before any publish; startPublish
     * switches it to IsPublishing, and only saveVideo sets it back, and only when the edit
     * fragment is a VideoEffectEditFragment.
     */
    private var saveState = SavePublishState.IsSaving

    // 通过bundle传递给下一个页面的数据
    val publishArgs = Bundle()
    //是否响应发布事件
    private var publishEnabled = true

    /* === Start === 计算 视频保存 发布 上传 的耗时==== */
    private var saveStartTime = -1L
    /**
     * -1 marks a stamp not yet taken; the duration checks in onPublishEvent treat any non-positive
     * stamp as missing.
     */
    private var saveEndTime = -1L

    /**
     * Stamped when startPublish hands off to the view model; measured against postEndTime for the
     * reported total.
     */
    private var publishStartTime = -1L
    private var exportStartTime = -1L
    private var exportEndTime = -1L
    private var uploadStartTime = -1L
    private var uploadEndTime = -1L
    private var postEndTime = -1L
    /* === End === 计算 视频保存 发布 上传 的耗时==== */

    override fun onCreate(savedInstanceState: Bundle?) {
        // Looked up before super.onCreate, so it depends on the activity being attached already.
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.video_publish_with_description_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views and listeners are wired first so the save started below can show its progress bar.
        initViews()

        // Blocks back and post straight away, before the delayed save has even begun, so the draft
        // cannot be left or posted half saved.
        isReadyToSave = true
        // 延迟后开始保存视频
        Observable.timer(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe{
                    // The timer is bound to DESTROY_VIEW, so a view torn down within the 600 ms
                    // never starts the save.
                    saveVideo()
                }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here rather than in onViewCreated, so hotTopicAdapter already exists when the
        // observers fire; the factory needs the EditActivity's draft controller.
        viewModel = createViewModel().apply {
            // 加载热门描述标签
            getHotTopicLiveData()?.observe(this@VideoPublishWithDescriptionFragment, Observer {
                // Null or empty lists are ignored, so an empty reply does not wipe topics already
                // shown.
                if (!it.isNullOrEmpty()) {
                    hotTopicAdapter.setData(it)
                }
            })

            description.observe(this@VideoPublishWithDescriptionFragment, Observer {
                // Runs for every change pushed by descriptionWatcher, including the line-break
                // removals updateInputCount makes itself.
                updateInputCount(it)
            })

            getDraftTextEvent().observe(this@VideoPublishWithDescriptionFragment, Observer {
                // Draft text goes in at the cursor first, then the topic tags are prefixed, so the
                // tags end up ahead of the restored text.
                insertTextAtCursor(it)
                insertTopicTags(topicTags)
            })

            getCloseEvent().observe(this@VideoPublishWithDescriptionFragment, Observer {
                // The list is shown only when it has items; the post button is hidden while the
                // list takes its place.
                if (hotTopicRecyclerView.adapter!!.itemCount > 0) {
                    hotTopicRecyclerView.visibility = View.VISIBLE
                    // 如果可见,在此处隐藏发布按钮
                    postBtn.visibility = View.INVISIBLE
                }
            })

            // Seeds the view model with the activity's topic tags before loadData runs below.
            initTopicTags(getEditActivity()!!.topicTags)
        }

        viewModel.loadData()
        // A fresh activity creation means no edit copy exists yet; the next updateDraft makes one.
        editingVideo = null
        isPublished = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        MLog.info("VideoPublishFragment", "onHiddenChanged" + hidden)
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        val info = hotTopicAdapter.getItem(position) as HotTopicInfo
        // A null name counts as zero length.
        val length = info.name?.length ?: 0
        // Refuses the insert with a toast when current length plus name length passes 90, e.g. 85
        // characters plus a 6-character name gives 91.
        if (descriptioneEditText.text.length + length > 90) {
            showToast(R.string.video_topic_pub_exceed_count_toast, 0, true)
            return
        }

        val idx = descriptioneEditText.selectionStart
        descriptioneEditText.text.insert(idx, "${info.name} ")
        // Marks that a topic was picked from the list; setTopicListVisible clears it again when
        // the list reopens.
        viewModel.setTopicSelected(true)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        // Returning true consumes long presses so nothing else reacts to them.
        return true
    }

    fun getEditActivity(): EditActivity? {
        // Null when the host is not an EditActivity; most callers use safe calls, but
        // createViewModel and onActivityCreated force it with !!.
        return activity as? EditActivity
    }

    private fun initViews() {
        // All three buttons route to onClick, which tells them apart by identity.
        arrayOf(backBtn, postBtn, inputTipsBtn).forEach { it.setOnClickListener(this@VideoPublishWithDescriptionFragment) }

        postBtn.typeface = Typeface.createFromAsset(context?.assets, "fonts/WASK_NEW_BOLD.OTF")

        descriptioneEditText.apply {
            addTextChangedListener(descriptionWatcher)
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // Caps the description at 90 characters and toasts when input is cut; the same 90
            // appears in updateInputCount and onItemClick.
            filters = arrayOf<InputFilter>(MaxLengthFilter(90, Runnable {
                showToast(R.string.video_topic_pub_exceed_count_toast, 0, true)
            }))
            // The keyboard is requested 200 ms later, giving the just-focused field time to attach
            // to its window; bound to DESTROY.
            Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe { _ ->
                        inputMethodManager?.showSoftInput(descriptioneEditText, 0)
                    }
        }

        // Sets up the debounced forwarding of text to the view model, separate from the
        // per-keystroke watcher.
        bindDescriptionInput()

        val localContext = context
        hotTopicAdapter = HotTopicAdapter(localContext, R.layout.hot_topic_list_item_layout, hotTopics)
        hotTopicAdapter.setOnItemClickListener(this)

        hotTopicRecyclerView.apply {
            adapter = hotTopicAdapter
            layoutManager = LinearLayoutManager(context)
            // Every row gets a 6 dp top gap, and the last row also gets 6 dp below it; with 3
            // items, position 2 receives both.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = parent.adapter?.itemCount
                    val topMargin = DensityUtil.dpToPx(6f, context).toInt()
                    // itemCount is null when no adapter is set, and then no bottom gap is added.
                    if (itemCount != null && (position + 1) == itemCount) {
                        outRect.set(0, topMargin, 0, topMargin)
                    } else {
                        outRect.set(0, topMargin, 0, 0)
                    }
                }
            })
            // Hidden at start; updateInputCount and the close event decide when it shows.
            visibility = View.GONE
        }

        loadVideoCover()

        publishEnabled = true
        getEditActivity()?.editDraftController?.draftModel?.also { draftManager ->
            val draftId = getEditActivity()?.editDraftController?.draftId ?: -1L
            // Writes status 1 for the current draft each time the views are set up, with -1 as the
            // id when none is known; without a draft model nothing is written.
            draftManager.updateStatus(draftId, 1)
        }
    }

    /**
     * Shows the recorded cover of the current draft; nothing loads when the controller, draft or
     * record data is missing.
     */
    private fun loadVideoCover() {
        getEditActivity()?.editDraftController?.draftModel?.also { draftManager ->
            val draftId = getEditActivity()?.editDraftController?.draftId ?: -1L
            draftManager.getRecordPrivate(draftId)?.also { recordPrivate ->
                ImageLoader2.loadImage(recordPrivate.mCoverPath, videoCover, 0)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            backBtn -> {
                finishEditing(true)
            }

            postBtn -> {
                // The click is reported even when the fast-click guard drops it.
                viewModel.reportPostClick()

                // Rapid repeat taps are dropped so the view model is not asked to prepare and
                // publish twice.
                if (!ClickUtil.isFastClick()) {
                    viewModel.prepareForPublish()
                    startPublish()
                }
            }

            inputTipsBtn -> {
                // The '#' goes through the watcher like typed text, so with the cursor at the end
                // the topic list opens.
                descriptioneEditText.text.insert(descriptioneEditText.selectionStart, "#")
            }
        }
    }

    /**
     * Called with the full current text after every change; null is treated as empty.
     */
    private fun updateInputCount(desc: String?) {
        val description = desc ?: ""
        val selIdx = descriptioneEditText.selectionStart
        val count = description.length

        // 禁止换行符
        if (selIdx > 0 && description[selIdx - 1].toString() == "\n") {
            // Deleting the line break changes the text again, so the watcher re-enters this method
            // with the cleaned text, and only that pass updates the counter. For example, "ab\n"
            // with the cursor at 3 loses the character at index 2.
            descriptioneEditText.text.replace(selIdx - 1, selIdx, "")
        } else {
            // Shows length over 90, e.g. "12/90".
            inputNumberText.text = "$count/90"

            // Only the final character of the whole text is checked, not the one before the
            // cursor, so a '#' typed mid-text shows the list only if the text also ends in '#'.
            if (description.isNotEmpty() && description[count - 1] == '#') {
                setTopicListVisible(true)
            } else {
                setTopicListVisible(false)
            }
        }
    }

    /**
     * A 400 ms debounce on the main thread collapses bursts of typing into one call, which then
     * runs on an io thread, so onDescriptionChanged is called off the main thread. Bound to
     * DESTROY_VIEW.
     */
    private fun bindDescriptionInput() {
        TextChangeObservable(descriptioneEditText)
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe {
                    viewModel.onDescriptionChanged(it.toString())
                }
    }

    private fun setTopicListVisible(visible: Boolean) {
        if (visible) {
            // With no topics loaded yet, it only asks the view model to load them and leaves the
            // list hidden for now.
            if (hotTopicAdapter.getData().isEmpty()) {
                viewModel.loadHotTopics(true)
            } else {
                hotTopicRecyclerView.visibility = View.VISIBLE
                postBtn.visibility = View.INVISIBLE
                // Opening the list clears the topic-picked flag set by onItemClick.
                viewModel.setTopicSelected(false)
            }
        } else {
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            hotTopicRecyclerView.visibility = View.INVISIBLE
            postBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Null or empty text is skipped.
     */
    private fun insertTextAtCursor(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            descriptioneEditText.text.insert(descriptioneEditText.selectionStart, text)
        }
    }

    /**
     * Works on a copy so the caller's list is left unchanged. Each tag is inserted at position 0,
     * so tags come out in reverse order: [a, b] on "hi" gives "#b #a hi". Empty tags, and tags
     * already present as "#tag " or "#tag#" in any letter case, are skipped.
     */
    private fun insertTopicTags(topics: LinkedList<String>) {
        val vedioPublishTags = topics.clone() as LinkedList<String>
        for (topic in vedioPublishTags.toList()) {
            val oldText = descriptioneEditText.text.toString()
            if (topic.isNotEmpty() && !oldText.contains("#$topic ", true) && !oldText.contains("#$topic#", true)) {
                descriptioneEditText.text.insert(0, "#$topic ")
            }
        }
        // The cursor moves to the end after the prefixing.
        descriptioneEditText.setSelection(descriptioneEditText.text.length)
    }

    private fun createViewModel(): VideoPublishViewModel {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the factory is used
        // only when no instance exists yet.
        val factory = VideoPublishViewModelFactory(activity!!.application, HotTopicRepository.INSTANCE, getEditActivity()!!.editDraftController)
        return ViewModelProviders.of(this, factory).get(VideoPublishViewModel::class.java)
    }

    /**
     * While a save is running, only a wait toast appears and nothing else happens.
     */
    private fun finishEditing(save: Boolean) {
        if (isReadyToSave) {
            // 等待保存完成
            ToastUtils.showToast(getString(R.string.saving_please_wait))
        } else {
            if (save) {
                updateDraft()
            }

            hideKeyboard()
            // Leaving is delayed 200 ms when the input method still reports active, giving the
            // keyboard time to close; bound to DESTROY so a destroyed fragment never calls
            // backToEdit.
            Observable.timer(if (isKeyboardActive()) 200L else 0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe {
                        getEditActivity()?.backToEdit()
                    }
        }
    }

    /**
     * Copies the draft video into a new LocalVideo with stage 32, status 1 and a freshly generated
     * file name, then stores it through the manager.
     */
    private fun createEditCopy(manager: DraftManager, video: LocalVideo) {
        editingVideo = LocalVideo(video)
        editingVideo?.stage = 32
        editingVideo?.status = 1

        // 创建编辑数据的时候，一并生成一个新的视频文件名称
        editingVideo?.record?.target?.videoName = DeviceUtils2.generateVideoFileName()

        manager.saveLocalVideo(editingVideo)
    }

    /**
     * Posts a LocalVideoReplaceEvent that pairs the edit copy with the stored draft video, then
     * has the activity dispatch action 0 and refresh its draft. Without a stored video the event
     * is skipped, but the activity calls still run.
     */
    private fun updateDraft() {
        val adapter = getEditActivity()?.editDraftController
        adapter?.run {
            val manager = this.draftModel
            val video = manager.getLocalVideo(this.draftId)

            if (video != null) {
                // The copy is made only once per activity creation, since editingVideo is reset
                // only in onActivityCreated.
                if (editingVideo == null) {
                    createEditCopy(manager, video)
                }

                MLog.info("VideoPublishFragment", "old id=${video.id} new id=${editingVideo?.id}")

                val replace = LocalVideoReplaceEvent(editingVideo, video)
                EventBus.getDefault().post(replace)
            }

            getEditActivity()?.dispatchAction(0)
            getEditActivity()?.refreshDraft()
        }
    }

    /**
     * Always consumes back; after a successful post backBtn is made unclickable, so back then does
     * nothing.
     */
    fun onBackPressed(): Boolean {
        if (backBtn.isClickable) {
            finishEditing(save = true)
        }
        return true
    }

    private fun hideKeyboard() {
        // Hides only when the input method reports active.
        if (descriptioneEditText != null && inputMethodManager != null && isKeyboardActive()) {
            inputMethodManager?.hideSoftInputFromWindow(descriptioneEditText.windowToken, 0)
        }
    }

    private fun isKeyboardActive(): Boolean {
        return inputMethodManager?.isActive ?: false
    }

    /**
     * Builds the publish dialog once and reuses it until dismissProgressDialog clears it. The text
     * is refreshed on every call, but the size is applied only when building.
     */
    private fun showProgressDialog() {
        var text = resources.getString(R.string.publish_process_toast)
        val publishId = (activity as? EditActivity)?.editDraftController?.draftId
        val localVideo = (activity as? EditActivity)?.editDraftController?.draftModel?.getLocalVideo(publishId
                ?: -1)
        localVideo?.run {
            // Captures longer than 15500 ms get the longer wait text and a 200 by 125 dp dialog.
            if (this.record.target.mCaptureDuration > 15500) {
                text = resources.getString(R.string.publish_post_longtime)
                dialogWidthDp = 200
                dialogHeightDp = 125
            }
        }

        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogWidthDp))
                    .height(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogHeightDp))
                    .text(text)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .build()
        }

        progressDialog?.setText(text)
        progressDialog?.showCancel(false)

        // The tag "PublishDialog" identifies it to the fragment manager.
        progressDialog?.show(this, "PublishDialog")
    }

    private fun showProgressBar() {
        // rectProgress shows save progress; onPublishEvent sets its value only while it is
        // visible.
        rectProgress.visibility = View.VISIBLE
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog?.hideDialog()
            // Clearing the field also stops onPublishEvent from handling publish events until a
            // new dialog is built.
            progressDialog = null
        }
    }

    private fun hideProgressBar() {
        rectProgress.visibility = View.GONE
    }

    /**
     * Full-screen tip confirming the saved video, shown when the save's end event arrives.
     */
    private fun showSavedToast() {
        SimpleTipsDialog.Builder()
                .text(getString(R.string.saved_to_your_album))
                .showFullScreen(true)
                .canceledOnTouchOutside(false)
                .backGroundColor(Color.parseColor("#f01f1f1f"))
                .dialogDpHeight(28)
                .layoutId(R.layout.dialog_simple_text_for_save_video)
                .build().show(this@VideoPublishWithDescriptionFragment)
    }

    /**
     * Public, and also rerun from showSaveFailureDialog. It shows the bar, stops a running
     * preview, sends the save request for the current user and draft, and reports recording stats;
     * progress then returns through onPublishEvent.
     */
    fun saveVideo() {
        showProgressBar()
        //if is preview page, stop the preview
        val fragment = getEditActivity()?.supportFragmentManager?.findFragmentByTag("edit")
        // Only when the "edit" fragment is a VideoEffectEditFragment is its preview stopped and
        // saveState reset to IsSaving.
        if (fragment is VideoEffectEditFragment) {
            saveState = SavePublishState.IsSaving
            isReadyToSave = true
            fragment.stopPreview()
        }

        val resourceProvider = getEditActivity()?.editDraftController
        if (resourceProvider != null) {
            MLog.info("VideoPublishFragment", "doSave")
            // If no expose service is registered, the request is skipped silently, while stats
            // below are still reported.
            ServiceManager.getInstance().getService(IExposeService::class.java)
                    ?.isExposable(LoginUtil.getUid().toString(), resourceProvider.draftId, false)
            val effectFilter = resourceProvider.editPrivate
            val draftManager = resourceProvider.draftModel
            val localVideo = resourceProvider.draftId
            val recordPrivate = draftManager.getRecordPrivate(localVideo)
            reportSaveStats(effectFilter, draftManager, localVideo, recordPrivate)
        }
    }

    /**
     * publishId defaults to -1; retries from the failure dialog pass the failed event's id.
     */
    private fun startPublish(publishId: Long = -1L) {
        when {
            // Checks run in order: unfinished save, network, then login; the publish begins only
            // when all three pass.
            isReadyToSave -> {
                val draftId = (activity as? EditActivity)?.editDraftController?.draftId
                val localVideo = (activity as? EditActivity)?.editDraftController?.draftModel?.getLocalVideo(draftId ?: -1L)
                // Captures over 15500 ms get a different wait message.
                if (localVideo != null && localVideo.record.target.mCaptureDuration > 15500) {
                    ToastUtils.showToast(getString(R.string.publish_saving_longtime))
                } else {
                    // 尚未完成保存操作
                    ToastUtils.showToast(getString(R.string.saving_please_wait))
                }
            }

            !NetworkUtil.isNetworkAvailable() -> ToastUtils.showToast(R.string.network_not_available)
            // Opens the login page; nothing in this method resumes the publish afterwards.
            !LoginUtil.isLoggedIn() -> {
                // 先登录
                LoginUtil.showLoginPage(this@VideoPublishWithDescriptionFragment, 2)
            }

            else -> {
                showProgressDialog()
                // Set before viewModel.publish so its events land in the publish branch.
                saveState = SavePublishState.IsPublishing
                publishStartTime = System.currentTimeMillis()
                viewModel.publish(publishId)
            }
        }
    }

    /**
     * Receives every ExposeEvent from the event bus; does nothing after disablePublishEvents.
     */
    @BusEvent
    fun onPublishEvent(event: ExposeEvent) {
        if (!publishEnabled) {
            return
        }

        MLog.info("VideoPublishFragment", "publishEvent %s", event.toString())

        // Publish events count only while the dialog exists, and save events only while the state
        // is IsSaving; anything else is dropped.
        if (progressDialog != null && saveState == SavePublishState.IsPublishing) {
            when (event.event) {
                // 导出开始
                17 -> {
                    exportStartTime = System.currentTimeMillis()
                }
                // 导出进度
                18 -> {
                    // Export progress maps straight to the dialog, e.g. 40 gives 0.40.
                    val curProgress = event.progress / 100.0f
                    progressDialog?.setProgress(curProgress)
                }
                // 导出结束
                20 -> {
                    exportEndTime = System.currentTimeMillis()
                }
                // 上传开始
                33 -> {
                    uploadStartTime = System.currentTimeMillis()
                }
                // 上传进度
                34 -> {
                    // Upload progress is quartered and offset by 50: 80 gives (50 + 20) / 100 =
                    // 0.70, and 100 gives 0.75.
                    val curProgress = (50 + (event.progress shr 2)) / 100.0f
                    progressDialog?.setProgress(curProgress)
                }
                // 发布失败
                35, 41 -> {
                    val resId = event.id
                    // Dismissing nulls the dialog, so later events of this failed run are ignored.
                    dismissProgressDialog()
                    showPublishFailureDialog(event.id)
                    val videoDir = (activity as? EditActivity)?.editDraftController?.draftId ?: -1L
                    // Failure is reported with -1 for all three durations.
                    reportPublishResult(videoDir, event.resId, -1.0f, -1.0f, -1.0f, false)
                }
                // 上传结束
                40 -> {
                    uploadEndTime = System.currentTimeMillis()

                    MLog.info("TAG_CALCULATE_PUBLISH_TIME", "saveStartTime:%d, saveEndTime:%d, saveDuration:%d", saveStartTime, saveEndTime, saveEndTime - saveStartTime)
                    MLog.info("TAG_CALCULATE_PUBLISH_TIME", "publish_exportStartTime:%d, publish_exportEndTime:%d, publish_exportDuration:%d", exportStartTime, exportEndTime, exportEndTime - exportStartTime)
                    MLog.info("TAG_CALCULATE_PUBLISH_TIME", "publish_uploadStartTime:%d, publish_uploadEndTime:%d, publish_uploadDuration:%d", uploadStartTime, uploadEndTime, uploadEndTime - uploadStartTime)
                    // All inputs are locked so the posted description cannot change and the screen
                    // cannot be left while the success dialog is up.
                    backBtn.isClickable = false
                    postBtn.isClickable = false
                    inputTipsBtn.isClickable = false
                    descriptioneEditText.clearFocus()
                    descriptioneEditText.isClickable = false
                    descriptioneEditText.isLongClickable = false
                    // isContextClickable exists only from API 23, hence the version check.
                    if (Build.VERSION.SDK_INT >= 23) {
                        descriptioneEditText.isContextClickable = false
                    }
                    publishRootView.isClickable = false

                    // Tells the profile screen to reload the next time it is shown.
                    PersonalFragment.pendingRefresh = true
                    publishArgs.putString("VIDEO_DESC", descriptioneEditText.text.toString())
                    publishArgs.putLong("VIDEO_RES_ID", event.resId)
                    // The activity learns of success only when the dialog goes away, which
                    // dismissDelayed schedules 2000 ms after the success icon appears.
                    progressDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                        override fun onCancel() {

                        }

                        override fun onDismiss() {
                            getEditActivity()?.onPublishSucceed(publishArgs)
                        }
                    })

                    progressDialog?.showSuccess(R.drawable.publish_video_success_toast_icon, getString(R.string.posted_successfully))
                    progressDialog?.dismissDelayed(2000L)

                    postEndTime = System.currentTimeMillis()
                    var saveDuration = -1.0f
                    var exportDuration = -1.0f
                    var uploadDuration = -1.0f
                    // Each duration is reported in seconds only when both stamps exist and are in
                    // order, e.g. 10000 to 14500 ms gives 4.5; otherwise it stays -1. saveDuration
                    // here spans from the publish request to this event.
                    if (publishStartTime > 0 && postEndTime > 0 && postEndTime >= publishStartTime) {
                        saveDuration = (postEndTime - publishStartTime) / 1000.0f
                    }
                    if (exportEndTime > 0 && exportStartTime > 0 && exportEndTime >= exportStartTime) {
                        exportDuration = (exportEndTime - exportStartTime) / 1000.0f
                    }
                    if (uploadEndTime > 0 && uploadStartTime > 0 && uploadEndTime >= uploadStartTime) {
                        uploadDuration = (uploadEndTime - uploadStartTime) / 1000.0f
                    }

                    val videoDir = (activity as? EditActivity)?.editDraftController?.draftId ?: -1L
                    reportPublishResult(videoDir, event.resId, saveDuration, exportDuration, uploadDuration, true)
                }
            }
        } else if (saveState == SavePublishState.IsSaving) {
            MLog.info("VideoPublishFragment", "receive exposeEvent")
            // Save events with ref 2 or 4 are skipped.
            if (event.ref == 2 || event.ref == 4) {
                return
            }

            getEditActivity()?.editDraftController?.run {
                val effectFilter = this.editPrivate
                val draftManager = this.draftModel
                val localVideo = this.draftId

                if (effectFilter != null && draftManager != null) {
                    val videoPrivate = draftManager.getExposePrivate(localVideo)
                    // The end event with export data finishes the save; other codes fall through
                    // to the when below.
                    if (event.event == 20 && videoPrivate != null) {
                        saveEndTime = System.currentTimeMillis()

                        hideProgressBar()
                        showSavedToast()
                        isPublished = true
                        // Clearing isReadyToSave is what lets back and post through again.
                        isReadyToSave = false

                        val publishRecord = draftManager.getRecordPrivate(localVideo)
                        publishArgs.putString("VIDEO_PATH", videoPrivate.dst)
                        publishArgs.putString("VIDEO_COVER_PATH", videoPrivate.cover)
                        publishArgs.putLong("VIDEO_ID", localVideo)
                        publishArgs.putString("VIDEO_OWNER", effectFilter.owner)
                        publishArgs.putInt("VIDEO_FROM", effectFilter.source)
                        publishArgs.putString("VIDEO_DESC", effectFilter.desc)

                        // publishRecord is forced non-null here; a null or non-numeric material id
                        // is caught and sent as 0.
                        val materialIdText = publishRecord!!.materialId
                        var materialId = 0
                        try {
                            materialId = Integer.parseInt(materialIdText)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        publishArgs.putInt("VIDEO_MATERIAL_ID", materialId)

                        getEditActivity()?.editDraftController?.draftModel?.updateStatus(getEditActivity()?.editDraftController?.draftId ?: -1L, 1)

                        // Sharing starts through the activity-scoped VideoShareViewModel, so it is
                        // not tied to this fragment's lifetime.
                        ViewModelProviders.of(activity!!).get(VideoShareViewModel::class.java).startShare(localVideo, videoPrivate.dst, videoPrivate.cover)

                        val map = HashMap<String,String>()
                        // key1 is the save time and key3 the capture length, both in seconds with
                        // two decimals, e.g. 3450 ms gives "3.45". Without a start event,
                        // saveStartTime is still -1 when key1 is computed.
                        map.put("key1", String.format(Locale.ENGLISH, "%.2f", (saveEndTime - saveStartTime) / 1000.0f))
                        map.put("key3", String.format(Locale.ENGLISH, "%.2f", publishRecord.mCaptureDuration / 1000.0f))
                        ServiceCenter.getService(StatisticService::class.java).reportEvent(LoginUtil.getUid(), "20102", "0005", map)
                    } else when (event.event) {
                        // 保存进度
                        18 -> {
                            getEditActivity()?.onVideoSaving()
                            MLog.info("VideoPublishFragment", "publishEvent() " + event.progress / 100.0f)
                            if (rectProgress.visibility == View.VISIBLE) {
                                rectProgress.progress = event.progress
                            }
                            // Each progress event keeps isReadyToSave true.
                            isReadyToSave = true
                        }
                        // 保存失败
                        19 -> {
                            hideProgressBar()
                            // Clearing isReadyToSave below lets the user leave or retry even if
                            // the dialog is declined.
                            showSaveFailureDialog()
                            isPublished = false
                            isReadyToSave = false
                            ToastUtils.showToast(getString(R.string.edit_video_download_video_failed))
                        }
                        // 保存开始
                        17 -> {
                            saveStartTime = System.currentTimeMillis()
                        }
                    }
                } else {
                    // Missing edit data or draft manager ends the progress display with a failure
                    // toast, but isReadyToSave keeps its value.
                    hideProgressBar()
                    ToastUtils.showToast(getString(R.string.edit_video_download_video_failed))
                }
            }
        }
    }

    /**
     * Yes resets the record with this id to status 1 and stage 32, then retries the publish with
     * the same id. No sets status 3 and stage 49. Showing the dialog and choosing retry are each
     * reported.
     */
    private fun showPublishFailureDialog(publishId: Long) {
        ConfirmDialog.Builder().canceledOnTouchOutside(false)
                .title(getString(R.string.publish_failure_toast))
                .confirmText(getString(R.string.yes))
                .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                        getEditActivity()?.editDraftController?.run {
                            this.draftModel?.updateStatusAndStage(publishId, 1, 32)
                        }
                        startPublish(publishId)
                        val map = HashMap<String,String>()
                        map.put("key6", "post_fail_retry")
                        ServiceCenter.getService(StatisticService::class.java).reportEvent(LoginUtil.getUid(), "20312", "0001", map)
                    }
                })
                .cancelText(getString(R.string.no))
                .cancelListener(object : ConfirmDialog.Builder.CancelListener() {
                    override fun onCancel() {
                        getEditActivity()?.editDraftController?.run {
                            this.draftModel?.updateStatusAndStage(publishId, 3, 49)
                        }
                    }
                })
                .build().show(this@VideoPublishWithDescriptionFragment)
        val map = HashMap<String,String>()
        map.put("key5", "post_fail_show")
        ServiceCenter.getService(StatisticService::class.java).reportEvent(LoginUtil.getUid(), "20312", "0001", map)
    }

    /**
     * Yes reruns saveVideo; No only closes the dialog. Showing it and choosing retry are each
     * reported.
     */
    private fun showSaveFailureDialog() {
        ConfirmDialog.Builder().canceledOnTouchOutside(false)
                .title(getString(R.string.save_failure_toast))
                .confirmText(getString(R.string.yes))
                .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                        saveVideo()
                        val map = HashMap<String,String>()
                        map.put("key4", "save_retry")
                        ServiceCenter.getService(StatisticService::class.java).reportEvent(LoginUtil.getUid(), "20312", "0001", map)
                    }
                })
                .cancelText(getString(R.string.no))
                .cancelListener(object : ConfirmDialog.Builder.CancelListener() {
                    override fun onCancel() {
                    }
                })
                .build().show(this@VideoPublishWithDescriptionFragment)
        val map = HashMap<String,String>()
        map.put("key3", "save_fail_show")
        ServiceCenter.getService(StatisticService::class.java).reportEvent(LoginUtil.getUid(), "20312", "0001", map)
    }

    /**
     * 禁止发布事件
     */
    fun disablePublishEvents() {
        // Nothing here turns events back on; initViews does that.
        publishEnabled = false
    }

    /**
     * Any exception is logged and swallowed, so statistics never interrupt the save.
     */
    private fun reportSaveStats(effectFilter: EditPrivate, draftManager: DraftManager, localVideo: Long, resVideo: RecordPrivate?) {
        // The music id is read before the try block.
        val mMusicId = RecordStatistic.info.musicId
        try {
            RecordStatistic.info.captureDuration = (resVideo?.mCaptureDuration ?: 0L)
            // The hashtag is empty when there is no record data.
            val hashTag = if(resVideo == null){ "" } else { EditReporter.getRecordNameWithoutMp4(resVideo) }

            val mediaMetadata = draftManager.getLocalVideo(localVideo)?.let {
                // Probes the record's source file to get the video width and height.
                MediaProbe.getMediaInfo(it.record.target.src, false)
            }
            mediaMetadata?.let {
                MLog.info("VideoPublishFragment", "meta ${it.width} - ${it.height}")
                RecordStatistic.info.videoWidth = it.width.toString()
                RecordStatistic.info.videoHeight = it.height.toString()
            }


            // Lists longer than two give size minus 1: 5 entries give subList(1, 4) of size 3,
            // plus 1 = 4. Two or fewer entries give 1.
            val arr: List<Int> = RecordDraftController.jsonToIntStack(resVideo?.mBreakPointTimes?: "")
            var brkPoint = 1.toString()
            if (arr.size > 2) {
                brkPoint = (arr.subList(1, arr.size - 1).size + 1).toString()
            }
            RecordStatistic.info.breakPointCount = brkPoint


            // useEffect is 1 when any entry in FontEditText.history appears in the effect config
            // JSON.
            var useEffect = 0
            for (tag in FontEditText.history) {
                if (effectFilter.mEffectConfigJson.contains(tag)) {
                    useEffect = 1
                    break
                }
            }
            RecordStatistic.report(resVideo, hashTag, mMusicId, useEffect)
        } catch (e: Exception) {
            MLog.error("VideoPublishFragment", "report error ", e)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looks up the video by videoDir, which callers fill with the draft id, and reports nothing
     * when it is missing. A description counts as present when non-empty and as tagged when it
     * contains '#'.
     */
    private fun reportPublishResult(videoDir: Long, publishId: Long, saveDuration: Float,
                                    exportDuration: Float, uploadDuration: Float, publishResult: Boolean) {
        val localVideo = (activity as? EditActivity)?.editDraftController?.draftModel?.getLocalVideo(videoDir)
        localVideo?.run {
            val info = edit.target.desc
            val isHashTag = info.contains("#")
            val isDesc = info.isNotEmpty()
            EditReporter.report(publishResult, "${record.target.videoName}", "${publishId}",
                    record.target.mCaptureDuration / 1000.0f, isDesc, isHashTag, saveDuration, exportDuration, uploadDuration)
        }
    }


    companion object Factory {
        /**
         * JvmOverloads also gives Java callers a create with no arguments.
         */
        @JvmOverloads
        fun create(bundle: Bundle? = null): VideoPublishWithDescriptionFragment {
            val fragment = VideoPublishWithDescriptionFragment()
            // A null bundle leaves the fragment with no arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
