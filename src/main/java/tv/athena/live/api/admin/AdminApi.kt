package tv.athena.live.api.admin

import tv.athena.live.base.arch.IComponentApi

/**
 * The room's admin component: admins, chat bans, block list and kick-out of the current user.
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

    fun addUserKickOutCallback(callback: IKickOutCallback)

    fun removeUserKickOutCallback()
}
