/*
 * Keeps this room's link-mic seats in seats, keyed and sorted by position, and tells listeners as
 * each one changes. Each sid change from the room's view model resets the seats and asks the
 * server for the room's current ones; afterwards liveInterconnectInfoUnicast messages, heard on
 * the Sly bus between onCreate and onDestroy, update them. Both the first answer and the unicasts
 * go through onSeat, which drops seats of other rooms and turns liveStatus into an open or closed
 * seat. The api also builds this room's live info from the view model and asks the lpfLiveinfo
 * server for another user's room.
 */
package tv.athena.live.component.business.roominfo

import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.callback.IDataCallback
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.TreeMap
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.roominfo.MicInfo
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.utils.AthLog
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * 房间信息模块: the room's link-mic seats. It asks the lpfLiveinterconnect server for the seats of the room when the
 * room's sid is set, then follows the seat changes the server sends (liveInterconnectInfoUnicast), and tells its
 * listeners of each seat that opens (VIDEO_OPEN) or closes (VIDEO_CLOSE).
 */
@ComponentRegister(description = "房间信息模块")
class RoomInfoComponent : BaseComponent<RoomInfoApi, IComponentView<IComponentViewModel>, IComponentViewModel>() {

    private val seats = TreeMap<Int, LpfLiveinterconnect.LiveInterconnectInfo>()
    private val listeners = ArrayList<RoomInfoApi.RoomInfoListener>()
    /**
     * A null sid is treated as 0, which means no room.
     */
    private val sidObserver = Observer<Long> { loadSeats(it ?: 0L) }
    private var sid = 0L

    override fun createApi(): RoomInfoApi = Api()

    override fun createView(): IComponentView<IComponentViewModel>? = null

    override fun createViewModel(): IComponentViewModel? = null

    override fun onAllComponentsReady() {
    }

    override fun onCreate() {
        super.onCreate()
        EventBus2.SlyBus.register(this)
        componentContext.viewModel.observeSidForever(sidObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        componentContext.viewModel.removeSidObserver(sidObserver)
        EventBus2.SlyBus.unregister(this)
    }

    private fun loadSeats(roomSid: Long) {
        sid = roomSid
        // Seats of the old room are dropped on any sid change, without telling listeners; with sid
        // 0 no request is sent.
        seats.clear()
        if (roomSid == 0L) return
        val request = ServiceUtils.ServiceRequest().apply {
            serverName = SERVER
            functionName = "getLiveInterconnectInfos"
            reqParam = LpfLiveinterconnect.GetLiveInterconnectInfosReq().also { it.sid = roomSid }
        }
        ServiceUtils.sendRequest(request, object : ServiceUtils.CallBack<LpfLiveinterconnect.GetLiveInterconnectInfosResp> {
            override fun get(): MessageNano = LpfLiveinterconnect.GetLiveInterconnectInfosResp()

            override fun onMessageSuccess(response: MessageResponse<LpfLiveinterconnect.GetLiveInterconnectInfosResp>) {
                // A late answer for an earlier room is dropped: if sid moved from 100 to 200
                // before the answer for 100 came, 100 != 200 and no seat is applied.
                if (roomSid == sid) response.message.infos.forEach { onSeat(it) }
            }

            override fun onMessageFail(result: ServiceFailResult, e: Exception?) {
                AthLog.error(TAG, "getLiveInterconnectInfos fail ${result.resultCode}")
            }
        })
    }

    private fun onSeat(info: LpfLiveinterconnect.LiveInterconnectInfo) {
        // Only seats of the room now held in sid are taken, which also drops every unicast while
        // sid is 0.
        if (info.sid != sid) return
        // liveStatus 1 stores the seat under its position, replacing one there; any other value
        // empties that position. Listeners hear of the change either way, even when nothing was
        // stored there.
        val status = if (info.liveStatus == 1) {
            seats[info.position] = info
            MicInfo.MicStatus.VIDEO_OPEN
        } else {
            seats.remove(info.position)
            MicInfo.MicStatus.VIDEO_CLOSE
        }
        // Listeners are told on a copy of the list, so one may remove itself while being told.
        listeners.toList().forEach { it.onRoomInfoChange(MicInfo(info, status)) }
    }

    @MessageBinding
    fun onUnicast(event: ServiceUnicastEvent) {
        // Only liveInterconnectInfoUnicast of the lpfLiveinterconnect server is taken; a message
        // that does not parse is logged and dropped.
        if (event.serverName != SERVER || event.funcName != "liveInterconnectInfoUnicast") return
        try {
            onSeat(MessageNano.mergeFrom(LpfLiveinterconnect.LiveInterconnectInfo(), event.message))
        } catch (e: Exception) {
            AthLog.error(TAG, "parse liveInterconnectInfoUnicast fail")
        }
    }

    private inner class Api : RoomInfoApi {
        override fun getApiKey(): Class<out IComponentApi> = RoomInfoApi::class.java

        override fun addRoomInfoListener(listener: RoomInfoApi.RoomInfoListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        override fun removeRoomInfoListener(listener: RoomInfoApi.RoomInfoListener) {
            listeners.remove(listener)
        }

        override fun getMicInfo(position: Int): LpfLiveinterconnect.LiveInterconnectInfo? = seats[position]

        /**
         * A new map in position order; adding or removing entries in it does not reach seats.
         */
        override fun getMicInfos(): Map<Int, LpfLiveinterconnect.LiveInterconnectInfo>? = TreeMap(seats)

        /** This room: its anchor (the room's owner) and its channel. */
        override fun getLiveInfo(): LpfLiveinfo.LiveInfo? {
            // Built from the view model, with no request: null with no view model, and sid 0 when
            // the model's sid is null.
            val model = componentContext?.viewModel ?: return null
            return LpfLiveinfo.LiveInfo().also {
                it.userInfo = LpfUser.UserInfo().apply { uid = model.roomOwnerUid }
                it.channelLiveInfo.sid = model.sid ?: 0L
            }
        }

        /** The live room a user is in, as the lpfLiveinfo server knows it. */
        override fun getLiveRoomInfoByUid(uid: Long, businessType: Int, callback: IDataCallback<LpfLiveinfo.LiveInfo>) {
            val request = ServiceUtils.ServiceRequest().apply {
                serverName = "lpfLiveinfo"
                functionName = "getLiveInfoByUid"
                reqParam = LpfLiveinfo.GetLiveInfoByUidReq().also { it.uid = uid; it.businessType = businessType }
            }
            ServiceUtils.sendRequest(request, object : ServiceUtils.CallBack<LpfLiveinfo.LiveInfo> {
                override fun get(): MessageNano = LpfLiveinfo.LiveInfo()

                override fun onMessageSuccess(response: MessageResponse<LpfLiveinfo.LiveInfo>) {
                    val info = response.message
                    // A room with sid 0 counts as not live and is reported as onDataNotAvailable
                    // with code 1.
                    if (info.channelLiveInfo.sid == 0L) callback.onDataNotAvailable(1, "not live") else callback.onDataLoaded(info)
                }

                override fun onMessageFail(result: ServiceFailResult, e: Exception?) {
                    callback.onDataNotAvailable(result.resultCode, result.description ?: "")
                }
            })
        }
    }

    companion object {
        private const val TAG = "RoomInfoComponent"
        private const val SERVER = "lpfLiveinterconnect"
    }
}
