/*
 * Plain text chat entry with sender, room and text, whose type code -8707 sets it apart from the
 * -8706 system messages.
 */
package tv.athena.live.component.business.chatroom.core.chatinfo;

import tv.athena.live.api.chatroom.BaseChatInfo;

public class TextChatInfo extends BaseChatInfo {

    public long userId;
    public long roomId;
    public String nickName = "";
    public String content = "";


    @Override
    public int getType() {
        return -8707;
    }

}
