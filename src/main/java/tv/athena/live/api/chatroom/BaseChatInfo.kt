package tv.athena.live.api.chatroom

/**
 * A public-screen item that knows its place among the room's messages (set when the room's list takes it).
 */
abstract class BaseChatInfo : IChatInfo {
    private var position = 0

    override fun getRealPosition(): Int = position

    fun setRealPosition(realPosition: Int) {
        position = realPosition
    }
}
