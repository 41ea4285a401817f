package tv.athena.live.api.chatroom

import androidx.lifecycle.Observer
import java.util.LinkedList
import tv.athena.live.base.arch.IComponentApi

/**
 * The room's public screen (chat room) component, as the other components reach it through the ComponentManager.
 */
interface ChatRoomApi : IComponentApi {
    /** Shows a message on the sender's own screen only (it is not sent to the room). */
    fun sendMessageToSelf(
        type: Int, uid: Long, message: String, props: Map<String, String>?, extend: Map<String, String>?,
        callback: ((Boolean) -> Unit)?
    )

    /** Sends a message to everyone in the room, under the sender's name. */
    fun sendMessage(
        type: Int, uid: Long, nickName: String, message: String, props: Map<String, String>?,
        callback: ((Boolean) -> Unit)?
    )

    /** The room's messages, oldest first, each time they change. */
    fun observerChatMessageForever(observer: Observer<LinkedList<IChatInfo>>)

    fun removeObserver(observer: Observer<LinkedList<IChatInfo>>)

    /** How many messages the room has shown so far. */
    fun getLastCount(): Int
}
