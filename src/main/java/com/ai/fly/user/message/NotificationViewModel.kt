/*
 * Fetches notification pages through the user service and publishes each result as a
 * NotificationPage on a LiveData that MessageFragment observes. Each page carries the request
 * cursor, the response cursor, the data source and the list. The cursor, source and list come from
 * the fetch result and fall back to 0 or null when it has no data. loadNotifications fixes iNum at
 * 0. getUid reads the logged-in uid for callers that open previews.
 */
package com.ai.fly.user.message

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.notification.NotificationAmountHolder
import com.ai.fly.base.wup.VF.NotificationListRsp
import com.ai.fly.login.LoginService
import com.ai.fly.user.UserServiceInternal
import com.ai.fly.user.message.b.NotificationPage
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import org.greenrobot.eventbus.EventBus

class NotificationViewModel constructor(app: Application?) : CancelableAppViewModel(app) {

    companion object {
        private const val TAG = "MESSAGE"
    }

    /**
     * Both services are looked up once, when the view model is created.
     */
    private val userService = ComponentRegistry.getComponent(UserServiceInternal::class.java)
    private val loginService = ComponentRegistry.getComponent(LoginService::class.java)

    /**
     * livedata
     */
    private val notificationLiveData = MutableLiveData<NotificationPage>()

    fun getNotificationLiveData(): MutableLiveData<NotificationPage> {
        return notificationLiveData
    }

    fun loadNotifications(type: Int, reqNextId: Long) {
        fetchNotifications(type, 0, reqNextId)
    }

    /**
     * 拉取消息列表
     */
    fun fetchNotifications(type: Int, iNum: Int, reqNextId: Long) {
        enqueue(userService.fetchNotificationList(type, iNum, reqNextId), object : ViewModelCallback<FetchResult<NotificationListRsp>> {

            override fun onCallback(result: Result<FetchResult<NotificationListRsp>>?) {
                // A missing response or next id becomes 0.
                val rspNextId = result?.value?.data?.lNextId ?: 0L
                val dataRsp = result?.value?.data
                if (dataRsp != null) {
                    // A zero notification count is posted whenever data arrived, even if its list
                    // is empty.
                    EventBus.getDefault().post(NotificationAmountHolder(0))
                }
                Log.d(TAG, "getNotificationList code=" + result?.value?.data?.vNotification?.size)
                // The request cursor is echoed back so the observer can tell a first page (0) from
                // an appended one.
                notificationLiveData.value = NotificationPage(reqNextId, rspNextId, result?.value?.from, result?.value?.data?.vNotification)
            }

        })
    }

    fun getUid(): Long {
        return loginService.getUid()
    }

}
