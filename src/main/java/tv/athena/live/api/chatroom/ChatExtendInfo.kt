package tv.athena.live.api.chatroom

/**
 * A message a room member sent (text or emoji), with the sender's uid and the extra values sent with it
 * (its nickName, isRole, ...).
 */
class ChatExtendInfo(
    private val type: Int,
    @JvmField val uid: Long,
    @JvmField val message: String,
    @JvmField val mInfoMap: Map<String, String>
) : BaseChatInfo() {
    override fun getType(): Int = type
}
