package tv.athena.live.api.admin

import tv.athena.live.base.arch.IComponentApi

/**
 * The room's admin component: admins, chat bans, block list, kick-out, and the kick-out of the
 * current user.
 */
interface AdminApi : IComponentApi {

    interface Callback {
        fun onSuccess()

        fun onFailed()
    }

    interface QueryChatDisableUserCallback {
        fun onQuery(result: Boolean)
    }

    interface IKickOutCallback {
        fun onKickOut()
    }

    fun isAdministor(uid: Long, sid: Long): Boolean

    fun isChatDisableUser(uid: Long, sid: Long, callback: QueryChatDisableUserCallback?)

    fun blockUserSpeaker(uid: Long, block: Boolean, callback: Callback?)

    /** Makes the user a manager of the room (add true) or takes that away. */
    fun setLiveRoomManager(sid: Long, uid: Long, add: Boolean, callback: Callback?)

    /** Takes the user out of the room and keeps them out for the given seconds. */
    fun kickOutUser(uid: Long, seconds: Long, callback: Callback?)

    fun addUserKickOutCallback(callback: IKickOutCallback)

    fun removeUserKickOutCallback()
}
