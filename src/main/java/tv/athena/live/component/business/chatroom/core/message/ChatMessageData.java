/*
 * Mutable holder for one chat message that implements SlyMessage, so it can be passed wherever a
 * SlyMessage is expected.
 */
package tv.athena.live.component.business.chatroom.core.message;

import java.util.HashMap;

import tv.athena.core.sly.SlyMessage;

public class ChatMessageData implements SlyMessage {

    public int type;
    public long timestamp;
    public long roomId;
    public String sender;
    public HashMap<String, String> extras;
    public String text;
    public Object payload;

    /**
     * The arguments put text before extras, unlike the field order; the extras map is kept by
     * reference, not copied.
     */
    public ChatMessageData(int type, long timestamp, long roomId, String sender, String text, HashMap<String, String> extras, Object payload) {
        this.type = type;
        this.timestamp = timestamp;
        this.roomId = roomId;
        this.sender = sender;
        this.extras = extras;
        this.text = text;
        this.payload = payload;
    }
}
