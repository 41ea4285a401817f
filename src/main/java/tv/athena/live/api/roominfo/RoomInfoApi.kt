/*
 * Declares the room-info API. Listeners hear seat changes as MicInfo and room status changes as
 * RoomInfoWrapper. Getters read the seats, keyed by position, and the current live info; another
 * anchor's live info arrives later through a callback.
 */
package tv.athena.live.api.roominfo

import com.dorvarex.callme.commonresource.callback.IDataCallback
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.base.arch.IComponentApi

/**
 * The room-info component: the seats and the room's live info.
 */
interface RoomInfoApi : IComponentApi {

    interface RoomInfoListener {
        /**
         * Both listener methods take nullable arguments, so implementations must handle null.
         */
        fun onRoomInfoChange(micInfo: MicInfo?)

        fun onRoomInfoStatusChange(roomInfoWrapper: RoomInfoWrapper?)
    }

    fun addRoomInfoListener(listener: RoomInfoListener)

    fun removeRoomInfoListener(listener: RoomInfoListener)

    fun getMicInfo(position: Int): LpfLiveinterconnect.LiveInterconnectInfo?

    fun getMicInfos(): Map<Int, LpfLiveinterconnect.LiveInterconnectInfo>?

    fun getLiveInfo(): LpfLiveinfo.LiveInfo?

    fun getLiveRoomInfoByUid(uid: Long, businessType: Int, callback: IDataCallback<LpfLiveinfo.LiveInfo>)
}
