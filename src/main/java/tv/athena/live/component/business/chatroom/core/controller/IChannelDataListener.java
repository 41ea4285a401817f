package tv.athena.live.component.business.chatroom.core.controller;

import java.util.LinkedList;

import tv.athena.live.api.chatroom.IChatInfo;

/**
 * Receives the room's chat data from the ChannelDataManager.
 */
public interface IChannelDataListener {
    void setChatMessageList(LinkedList<IChatInfo> messageList);

    void setChatUserCount(long userCount);
}
