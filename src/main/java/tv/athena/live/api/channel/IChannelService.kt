package tv.athena.live.api.channel

import com.yy.liveplatform.proto.nano.LpfChannel

/**
 * Entering and leaving a live channel, and the notices of invitations into one.
 */
interface IChannelService {

    /** Told when this user is invited into a channel. */
    interface EnterChannelListener {
        fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice)
    }

    /** Enters channel [sid]; [callback] gets 0 once the user is in the room, or why not. */
    fun entranceChannel(
        uid: Long, userName: String?, sid: Long, password: String?, token: String?, positionToken: String?,
        extend: String?, callback: ChannelApi.EntranceChannelCallBack?
    )

    fun leaveChannel(uid: Long, anchorUid: Long, sid: Long)

    fun addEnterChannelListener(listener: EnterChannelListener)

    fun removeEnterChannelListener(listener: EnterChannelListener)
}
