/*
 * Holds the chat state of one channel and fans it out to registered listeners. init builds the
 * listener list, a ChatMessageController, a ChatMessageCollection and an EntranceWaterCollector.
 * Incoming messages go into the collection through setChatMessage, and the controller later drains
 * them on its poll and hands them back through setChatMessageList to every listener. Before init
 * and after onDestroy most calls do nothing, because they check the fields for null first.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.utils.AthLog;

public class ChannelDataManager {

    private static String tag = "ChannelDataManager";
    private List<IChannelDataListener> listeners;
    private EntranceWaterCollector entranceWaterCollection;

    public ChatMessageCollection getChatMessageCollection() {
        return chatMessageCollection;
    }

    private ChatMessageCollection chatMessageCollection;

    private ChatMessageController chatMessageController;

    /**
     * Must run before any other call. The controller is built before the collection, but it reads
     * the collection only on its first poll, 500 ms later.
     */
    public void init() {
        AthLog.info(tag, "default ChannelSdkDataManager this = " + this.hashCode());
        listeners = new ArrayList<>();
        chatMessageController = new ChatMessageController(this);
        chatMessageCollection = new ChatMessageCollection();
        entranceWaterCollection = new EntranceWaterCollector();
    }

    public void onDestroy() {
        AthLog.info(tag, "onDestroy this = " + this.hashCode());
        if (chatMessageController != null) {
            chatMessageController.destroy();
        }

        if (chatMessageCollection != null) {
            chatMessageCollection.clear();
        }

        if (entranceWaterCollection != null) {
            entranceWaterCollection.reset();
        }

        removeAllListeners();

        // Nulling these parts after cleanup makes later setChatMessage and sendEntranceWater calls
        // do nothing; the emptied listener list is kept.
        chatMessageCollection = null;
        chatMessageController = null;
        entranceWaterCollection = null;

    }

    /**
     * Duplicates are judged by equals, so adding the same listener twice registers it once.
     */
    public void addListener(IChannelDataListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            AthLog.info(tag, "add listener = " + listener.toString());
            listeners.add(listener);
        }
    }

    public void removeListener(IChannelDataListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            AthLog.info(tag, "remove listener = " + listener.toString());
            listeners.remove(listener);
        }
    }

    private void removeAllListeners() {
        if (listeners != null) {
            AthLog.info(tag, "removeAllChannelDataListener");
            listeners.clear();
        }
    }

    /**
     * The same list object goes to every listener in order; a null list, which drain returns when
     * nothing is new, skips delivery.
     */
    public void setChatMessageList(LinkedList<IChatInfo> messageList) {
        if (messageList == null || messageList.isEmpty() || listeners == null) {
            AthLog.info(tag, "setChatMessageList something mChannelDatalisteners.size = " + (listeners != null ? listeners.size() : -1));
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).setChatMessageList(messageList);

        }
        AthLog.info(tag, "setChatMessageList size = " + listeners.size());
    }

    public void setChatUserCount(long userCount) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).setChatUserCount(userCount);
            }
        } else {
            // Only reached when listeners is null, so the size logged here is always -1.
            AthLog.info(tag, "setChatUserCount something mChannelDatalisteners.size = " + (listeners != null ? listeners.size() : -1));
        }
    }

    public void setChatMessage(IChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        AthLog.info(tag, "setChatMessage mChatMessageCollection =" + chatMessageCollection);
        if (chatInfo != null) {
            // Messages are only stored between init and onDestroy; they reach listeners on the
            // controller's next poll, not here.
            if (listeners != null && chatMessageCollection != null) {
                chatMessageCollection.add(chatInfo);
            }
        }
    }

    /**
     * Passes uid as the collector's currentUid parameter and currentUid as its otherUid parameter.
     */
    public void sendEntranceWater(long uid, long currentUid, String energyLevel, String extend, long streamer, String streamerNickName, String userName) {
        if (entranceWaterCollection != null) {
            entranceWaterCollection.onEntrance(uid, currentUid, energyLevel, extend, streamer, streamerNickName, userName);
        }
    }
}
