package tv.athena.live.component.business.chatroom.core.chatinfo;

import tv.athena.live.api.chatroom.BaseChatInfo;

/**
 * A system notice of the room; it is kept at the head of the public screen.
 */
public class SystemChatInfo extends BaseChatInfo {

    public String content = "";

    @Override
    public int getType() {
        return -8706;
    }
}
