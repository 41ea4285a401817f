package tv.athena.live.component.business.chatroom.core.chatinfo;

import tv.athena.live.api.chatroom.BaseChatInfo;

/**
 * The empty footer row that ends the public screen's list.
 */
public class PlaceholderChatInfo extends BaseChatInfo {

    @Override
    public int getType() {
        return -8704;
    }
}
