/*
 * Deletes moments on request from the event bus and reports the outcome to the page. A
 * FlaggedMomentPair with its flag set starts deleteMoment. That call sets loadStatusLiveData to
 * START, sends deleteVideo, and then sets SUCCESS and puts the deleted moment into momentLiveData,
 * or sets a failed status. The bus registration made in init is undone in onCleared.
 */
package com.ai.fly.video.look

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.video.R
import com.ai.fly.video.StatusVideoService
import com.ai.fly.video.holder.FlaggedMomentPair
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.Logs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoLookViewModel(context: Application) : CancelableAppViewModel(context) {

    companion object {
        /**
         * Logs an Int result; a null result logs as "resultnull".
         */
        class ResultLogCallback : ViewModelCallback<Int> {
            override fun onCallback(e: Result<Int>?) {
                Logs.tag("VideoLookViewModel").d("result" + e?.value)
            }
        }
    }

    private val application: Application = context

    val appContext: Application
        get() {
            return application
        }

    val loadStatusLiveData = SingleLiveEvent<LoadStatus>()

    private val statusVideoService = ComponentRegistry.getComponent(StatusVideoService::class.java)

    init {
        // Paired with the unregister in onCleared; without it the bus would keep delivering events
        // to a cleared ViewModel.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the moment only after its deletion succeeded, so observers can drop it from the
     * list.
     */
    val momentLiveData = MutableLiveData<MomentWrap>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FlaggedMomentPair) {
        // Unflagged events and flagged events without a moment are ignored.
        if (event.flag) {
            event.moment?.apply { deleteMoment(this) }
        }
    }

    lateinit var enterFrom: String

    private fun deleteMoment(wrap: MomentWrap?) {
        // While a delete is still in START, new requests are dropped instead of queued, and a
        // later success or failure lets them through again.
        if (loadStatusLiveData.value?.run { status == LoadStatus.Status.START } == true) {
            return
        }

        wrap?.apply {
            // setValue needs the main thread, which the MAIN thread mode of the subscriber gives
            // for event-driven calls.
            loadStatusLiveData.value = LoadStatus.START_STATUS
            enqueue(statusVideoService.deleteVideo(lMomId), object : ViewModelCallback<Boolean> {
                override fun onCallback(e: Result<Boolean>) {
                    if (e.error != null) {
                        Logs.tag("VideoLookViewModel").e(e.error)
                        loadStatusLiveData.value = LoadStatus.failed(appContext.getString(R.string.delete_failure))
                    } else {
                        loadStatusLiveData.value = LoadStatus.SUCCESS_STATUS
                        momentLiveData.value = wrap
                    }
                }

            })
        }
    }

}
