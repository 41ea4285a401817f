// Stand-in for the live platform's chat-room service (the room's public-screen messages): a message sent to a
// room is kept and handed, on the main thread, to every member that joined that room on this machine.
package tv.athena.chatroom

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

object ChatRoomService {
    /** A room member: receives each message sent to its room. */
    fun interface Member {
        fun onRoomMessage(type: Int, uid: Long, message: String, extras: Map<String, String>)
    }

    class Message(val type: Int, val uid: Long, val message: String, val extras: Map<String, String>)

    private val members = HashMap<Long, CopyOnWriteArrayList<Member>>()
    private val kept = HashMap<Long, MutableList<Message>>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    @Synchronized
    fun join(sid: Long, member: Member) {
        members.getOrPut(sid) { CopyOnWriteArrayList() }.addIfAbsent(member)
    }

    @JvmStatic
    @Synchronized
    fun leave(sid: Long, member: Member) {
        members[sid]?.remove(member)
    }

    /** Sends a message to a room; false when the room has no members. */
    @JvmStatic
    @Synchronized
    fun send(sid: Long, type: Int, uid: Long, message: String, extras: Map<String, String>): Boolean {
        val to = members[sid]?.toList().orEmpty()
        if (to.isEmpty()) return false
        kept.getOrPut(sid) { ArrayList() } += Message(type, uid, message, HashMap(extras))
        main.post { to.forEach { it.onRoomMessage(type, uid, message, extras) } }
        return true
    }

    /** The messages a room was sent, oldest first. */
    @JvmStatic
    @Synchronized
    fun messages(sid: Long): List<Message> = kept[sid].orEmpty().toList()
}
