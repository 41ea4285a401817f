/*
 * loadUnreadCount sets unreadCount at once to 0 when nobody is logged in. Otherwise it sets the
 * count returned by the message center request, which runs on the io scheduler and is delivered on
 * the main thread. Each request is held in disposables, so onCleared cancels any still running.
 */
package com.duowan.minivideo.community

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.duowan.basesdk.login.LoginUtil
import com.duowan.minivideo.data.bean.message.BusinessType
import com.duowan.minivideo.data.http.MessageCenterRepository
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The main screen's state: the message center's unread count of the logged-in user (0 when
 * nobody is logged in).
 */
class MainActivityViewModel : ViewModel() {
    val unreadCount: MutableLiveData<Int>? = MutableLiveData()
    private val disposables = CompositeDisposable()

    fun loadUnreadCount() {
        if (!LoginUtil.isLoggedIn()) {
            // Set synchronously with LiveData's value setter, so loadUnreadCount has to be called
            // on the main thread.
            unreadCount?.value = 0
            return
        }
        // Only these six business types add to the unread total.
        val types = intArrayOf(BusinessType.SYSTEM, BusinessType.FOLLOW_NEW_VIDEO, BusinessType.AT_ME,
                BusinessType.FOLLOW, BusinessType.COMMENT, BusinessType.VIDEO_LIKE)
        disposables.add(MessageCenterRepository.INSTANCE.getUnreadMessageCount(LoginUtil.getUid(), types)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ unreadCount?.value = it.count },
                        { MLog.error("MainActivityViewModel", "loadUnreadCount failed: %s", it) }))
    }

    override fun onCleared() {
        // Cancels pending requests, so a late answer never writes to unreadCount after the model
        // is discarded.
        disposables.clear()
        super.onCleared()
    }
}
