/*
 * Backs the video publish screen by holding the typed description, the record screen's topic tags
 * and the hot-topic list, and by writing the description into the draft's local video. loadData
 * reads the draft text on an IO thread and hands it to the main thread as a one-shot event, then
 * makes sure the hot-topic list exists. prepareForPublish should run before publish so that the
 * draft holds the final description. Every Rx subscription goes into one CompositeDisposable,
 * which onCleared disposes.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.duowan.baseapi.service.expose.IExposeService
import com.duowan.basesdk.basic.SingleLiveEvent
import com.duowan.basesdk.service.ServiceManager
import com.duowan.minivideo.data.http.repository.HotTopicRepository
import com.duowan.minivideo.main.camera.edit.draft.EditSession
import com.duowan.minivideo.main.camera.edit.model.HotTopicInfo
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.minivideo.opt.PhotoDataManager
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.LinkedList

class VideoPublishViewModel(context: Application,
                            hotTopicRepository: HotTopicRepository,
                            editDraftController: EditSession) : AndroidViewModel(context) {
    private val appContext = context
    private val hotTopicRepository = hotTopicRepository
    private val editDraftController = editDraftController
    private val TAG: String = VideoPublishViewModel::class.java.simpleName
    private val draftLiveData: MutableLiveData<String> = MutableLiveData()

    private val draftTextEvent: SingleLiveEvent<String> = SingleLiveEvent()
    fun getDraftTextEvent(): SingleLiveEvent<String> {
        return draftTextEvent
    }

    /**
     * Null until the first getHotTopicLiveData call, which creates it and starts the first load.
     */
    private var hotTopicLiveData: MutableLiveData<List<HotTopicInfo>>? = null

    /**
     * Only the first call starts a load, so repeated calls reuse the same LiveData without
     * refetching.
     */
    fun getHotTopicLiveData(): MutableLiveData<List<HotTopicInfo>>? {
        if (hotTopicLiveData == null) {
            hotTopicLiveData = MutableLiveData<List<HotTopicInfo>>()
            loadHotTopics(false)
        }
        return hotTopicLiveData
    }

    private val closeEvent: SingleLiveEvent<Void> = SingleLiveEvent()
    private val disposables = CompositeDisposable()

    fun getCloseEvent(): SingleLiveEvent<Void> {
        return closeEvent
    }

    /** The description as it is typed. */
    val description: MutableLiveData<String> = MutableLiveData()

    /** The topics the record screen chose, which the description starts with. */
    val topicTags = LinkedList<String>()
    /**
     * Only reportPostClick reads this, as its "topic" property.
     */
    private var topicSelected = false

    private var hotTopicCount  = 3
    /**
     * Looked up once at construction; if it is null, publish does nothing.
     */
    private var exposeService:IExposeService? = ServiceManager.getInstance().getService(IExposeService::class.java)

    /**
     * Fetches on an IO thread and delivers on the main thread, replacing the whole list. With
     * isOpenTopicList true, closeEvent fires only after a successful fetch. A failure is only
     * logged, and the LiveData keeps its previous value.
     */
    fun loadHotTopics(isOpenTopicList : Boolean){
        disposables.add(hotTopicRepository.getHotTopicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The LiveData already exists here, so this getter call cannot trigger another
                    // load.
                    getHotTopicLiveData()?.value = it.data.list
                    if (isOpenTopicList) {
                        getCloseEvent().call()
                    }
                }, {
                    MLog.error(TAG, " requestHotTopicData failed exption is " + it)
                }))
    }

    fun initTopicTags(tags: List<String>?) {
        // Replaces any earlier tags; a null list leaves the list empty.
        topicTags.clear()
        tags?.let { topicTags.addAll(it) }
    }

    /** Reads the draft's description (to the draft text event) and the hot topics. */
    fun loadData() {
        // getDraftText runs on the IO thread. Its result reaches DraftTextConsumer on the main
        // thread, which posts it to draftTextEvent.
        disposables.add(Single.create(DraftTextSubscriber<String>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DraftTextConsumer<String>(this), Consumer { MLog.error(TAG, "draft text: $it") }))
        getHotTopicLiveData()
    }

    /** Whether the description took a topic from the hot-topic list. */
    fun setTopicSelected(selected: Boolean) {
        topicSelected = selected
    }

    /**
     * "topic" is "1" when setTopicSelected(true) was the last call, and "desc" is "1" when the
     * description is neither null nor empty.
     */
    fun reportPostClick() {
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), "PublishPost", "click",
                mapOf("topic" to (if (topicSelected) "1" else "0"),
                        "desc" to (if (description.value.isNullOrEmpty()) "0" else "1")))
    }

    /** The typed description is kept in the draft, which the publish sends. */
    fun onDescriptionChanged(text: String) {
        // With no local video or no edit target, the text is dropped without any log.
        val video = editDraftController.getLocalVideo() ?: return
        val edit = video.edit.target ?: return
        edit.desc = text
        PhotoDataManager.getInstance().update(video)
    }

    fun prepareForPublish() {
        // If nothing was ever typed, the draft's own text is written back, so the draft still
        // holds a description.
        onDescriptionChanged(description.value ?: editDraftController.getDraftText())
    }

    /**
     * Publishes the edited draft, or on a retry the video publishId: the expose service exports,
     * uploads and reports it, posting its progress as ExposeEvents.
     */
    fun publish(publishId: Long) {
        // A publishId of 0 or less means a first publish, so the draft id is used; publish(0)
        // publishes the current draft.
        val id = if (publishId > 0) publishId else editDraftController.getDraftId()
        // A local draft video is required even on a retry with an explicit publishId.
        if (editDraftController.getLocalVideo() == null) {
            MLog.error(TAG, "no draft video to publish")
            return
        }
        exposeService?.requestExpose(AccountHelper.getUid().toString(), id, false, 1, "edit", "publish")
    }

    override fun onCleared() {
        MLog.info(TAG, " VideoPublishViewModel onCleared")
        // This cancels any pending hot-topic or draft-text delivery, so nothing reaches the
        // LiveData after clearing.
        disposables.dispose()
        super.onCleared()
    }

    private class DraftTextConsumer<T>(private val viewModel: VideoPublishViewModel) : Consumer<String> {

        override fun accept(it: String) {
            postDraftText(it)
        }

        fun postDraftText(it: String) {
            // setValue must run on the main thread, which
            // observeOn(AndroidSchedulers.mainThread()) in loadData provides.
            viewModel.getDraftTextEvent().setValue(it)
        }
    }

    private class DraftTextSubscriber<T>(private val viewModel: VideoPublishViewModel) : io.reactivex.SingleOnSubscribe<String> {
        override fun subscribe(it: io.reactivex.SingleEmitter<String>) {
            // Emits exactly one value, so the Single completes right after.
            it.onSuccess(viewModel.editDraftController.getDraftText())
        }
    }

}
