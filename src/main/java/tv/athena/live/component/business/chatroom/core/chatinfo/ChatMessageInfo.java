package tv.athena.live.component.business.chatroom.core.chatinfo;

import tv.athena.live.api.chatroom.BaseChatInfo;

/**
 * A plain chat line: the sender's nickname and what was said.
 */
public class ChatMessageInfo extends BaseChatInfo {

    public String nickName = "";
    public String content = "";

    @Override
    public int getType() {
        return -8705;
    }
}
