/*
 * Sets up a live-room ComponentHost for one FragmentActivity and exposes its feature APIs.
 * Construction puts the current uid into a CommonViewModel, hands that same view model to the
 * host, and registers the manager as an observer of the activity's lifecycle. Callers then set the
 * session id and room-owner uid on that shared view model. They fetch APIs by interface class
 * through the host's baseChannelLiveContainer.
 */
package com.galbeto.live.livesdk

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dorvarex.live.component.ComponentHost
import com.dorvarex.live.component.DefaultComponentConfig
import tv.athena.auth.api.AuthModel
import tv.athena.klog.api.KLog
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.audience.AudienceApi
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.base.manager.ComponentContext

class LiveSDKManager(
    activity: FragmentActivity,
    savedInstanceState: Bundle?,
    owner: LifecycleOwner
) : LifecycleObserver {

    private val TAG = "LiveSDKManager"

    private var activity: FragmentActivity? = activity

    private var lifecycleOwner: LifecycleOwner? = owner

    var activityComponent: ComponentHost? = null
        private set

    val sessionManager: CommonViewModel = CommonViewModel()

    private var savedInstanceState: Bundle? = null

    init {
        // Assigned before the host is built because ComponentHost reads this field. The property
        // initializers above have already run in declaration order, so this.activity and
        // sessionManager are set.
        this.savedInstanceState = savedInstanceState
        KLog.info(TAG, "LiveSDKManager addObserver")

        // Set before the view model goes to ComponentHost, so components see the uid from the
        // start.
        sessionManager.setMyUid(AuthModel.getUid())
        // The sid logged here is whatever the view model holds before any setSessionId call.
        KLog.info(TAG, "uid ${AuthModel.getUid()}" + "sid : ${sessionManager.getSid()}")
        activityComponent =
            ComponentHost(this.activity, this.savedInstanceState, DefaultComponentConfig(), sessionManager)

        // Only the activity's lifecycle is observed; the owner passed in is stored but not
        // registered.
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        KLog.info(TAG, "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only these two references are cleared. activityComponent stays set, so the API getters
        // still reach the host after destroy.
        activity = null

        lifecycleOwner = null
    }

    fun setSessionId(sid: Long) {
        // Written to the view model the host also holds, so the host's components read the new id.
        sessionManager.setSid(sid)
    }

    fun setSessionUserId(uid: Long) {
        sessionManager.setRoomOwnerUid(uid)
    }

    fun getBroadcastApi(): IBroadcastComponentApi? {
        // Each getter returns null if the host or its container is null; otherwise it returns
        // whatever getApi yields for the class.
        return activityComponent?.baseChannelLiveContainer?.getApi(IBroadcastComponentApi::class.java)
    }

    fun getLinkMicApi(): ILinkMicApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(ILinkMicApi::class.java)
    }

    fun getChatRoomApi(): ChatRoomApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(
            ChatRoomApi::class.java)
    }

    fun getRoomInfoApi(): RoomInfoApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(RoomInfoApi::class.java)
    }

    fun getVideoAreaApi(): VideoAreaComponentApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(
            VideoAreaComponentApi::class.java)
    }

    fun getComponentManager(): ComponentContext? {
        return activityComponent?.baseChannelLiveContainer?.componentContext
    }

    fun getChannelApi(): ChannelApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(
            ChannelApi::class.java)
    }

    fun getAdminApi(): AdminApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(AdminApi::class.java)
    }

    fun getAudienceApi(): AudienceApi? {
        return activityComponent?.baseChannelLiveContainer?.getApi(AudienceApi::class.java)
    }
}
