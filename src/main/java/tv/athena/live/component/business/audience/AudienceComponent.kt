/*
 * Loads the channel's users for the current sid into two LiveData values: the list and its size. A
 * load runs on each sid change and whenever a user observer is added. An answer is kept only if
 * its code is 0 and its sid is still the room's sid. The count changes only with a list load, so
 * observing the count alone sends no request.
 */
package tv.athena.live.component.business.audience

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.audience.AudienceApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.utils.AthLog
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

/**
 * 观众模块: who is in the room's channel, and how many, asked of the lpfChannel server when the room's sid is set and
 * again for each new observer of the users.
 */
@ComponentRegister(description = "观众模块")
class AudienceComponent : BaseComponent<AudienceApi, IComponentView<IComponentViewModel>, IComponentViewModel>() {

    private val users = MutableLiveData<List<LpfUser.UserInfo>>()
    private val userCount = MutableLiveData<Int?>()
    /**
     * The observed value is ignored, because loadUsers reads the sid from the context's view model
     * itself.
     */
    private val sidObserver = Observer<Long> { loadUsers() }

    override fun createApi(): AudienceApi = Api()

    override fun createView(): IComponentView<IComponentViewModel>? = null

    override fun createViewModel(): IComponentViewModel? = null

    override fun onAllComponentsReady() {
    }

    override fun onCreate() {
        super.onCreate()
        componentContext.viewModel.observeSidForever(sidObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        componentContext.viewModel.removeSidObserver(sidObserver)
    }

    private fun loadUsers() {
        val sid = componentContext?.viewModel?.sid ?: 0L
        if (sid == 0L) return
        val request = ServiceUtils.ServiceRequest().apply {
            serverName = "lpfChannel"
            functionName = "getChannelUsers"
            reqParam = LpfChannel.GetChannelUsersReq().also { it.sid = sid }
        }
        ServiceUtils.sendRequest(request, object : ServiceUtils.CallBack<LpfChannel.GetChannelUsersResp> {
            override fun get(): MessageNano = LpfChannel.GetChannelUsersResp()

            override fun onMessageSuccess(response: MessageResponse<LpfChannel.GetChannelUsersResp>) {
                val resp = response.message
                // Drops an answer for a sid the room has since left, so a slow reply can't
                // overwrite the new room's users.
                if (resp.code != 0 || sid != componentContext?.viewModel?.sid) return
                // setValue is used, so this callback must be delivered on the main thread.
                users.value = resp.users.toList()
                // The count is the size of the returned list, not a separate figure from the
                // server.
                userCount.value = resp.users.size
            }

            override fun onMessageFail(result: ServiceFailResult, e: Exception?) {
                AthLog.error("AudienceComponent", "getChannelUsers fail ${result.resultCode}")
            }
        })
    }

    private inner class Api : AudienceApi {
        override fun getApiKey(): Class<out IComponentApi> = AudienceApi::class.java

        override fun observeChannelUsers(owner: LifecycleOwner, observer: Observer<List<LpfUser.UserInfo>>) {
            users.observe(owner, observer)
            // Each new observer triggers a fresh load. Meanwhile LiveData hands it the stored list
            // once its owner is active.
            loadUsers()
        }

        override fun observeUserCount(owner: LifecycleOwner, observer: Observer<Int?>) {
            userCount.observe(owner, observer)
        }
    }
}
