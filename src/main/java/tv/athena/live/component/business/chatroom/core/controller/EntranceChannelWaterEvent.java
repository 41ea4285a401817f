package tv.athena.live.component.business.chatroom.core.controller;

import tv.athena.core.sly.SlyMessage;

/**
 * Users entered the room: the first one's name, how many entered, that user's uid and the extend value.
 */
public class EntranceChannelWaterEvent implements SlyMessage {

    public final String nickName;
    public final long count;
    public final long uid;
    public final String extend;

    public EntranceChannelWaterEvent(String nickName, long count, long uid, String extend) {
        this.nickName = nickName;
        this.count = count;
        this.uid = uid;
        this.extend = extend;
    }
}
