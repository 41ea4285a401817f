package tv.athena.live.api.channel

import tv.athena.live.base.arch.IComponentApi

/**
 * The live room's channel component.
 */
interface ChannelApi : IComponentApi {

    /** The outcome of entering a channel: 0 in; 1 kicked; 2 wrong password; 3, 4 token refused; 400, 401 no room. */
    interface EntranceChannelCallBack {
        fun getCode(code: Int)
    }

    interface Callback {
        fun onSuccess()

        fun onFailed()
    }

    /** Invites users into channel [sid]. */
    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: Callback?)
}
