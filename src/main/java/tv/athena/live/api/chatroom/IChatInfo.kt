package tv.athena.live.api.chatroom

/**
 * One item of the room's public screen; its type picks the view that shows it.
 */
interface IChatInfo {
    fun getType(): Int

    /** The item's place among all the messages the room has shown (the first is 1). */
    fun getRealPosition(): Int
}
