/*
 * Bounded queue of up to 200 chat entries with a dirty flag. add numbers each message, evicts the
 * oldest when full, keeps at most one system message (type -8706) at the head and appends all
 * other messages at the tail. drain hands the live list out only when something changed since the
 * last drain.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import java.util.LinkedList;

import tv.athena.live.api.chatroom.BaseChatInfo;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.utils.AthLog;

public class ChatMessageCollection {

    static String tag = "ChatMessageCollection";

    private static int maxSize = 200;

    LinkedList<IChatInfo> messages = new LinkedList<>();
    boolean hasNew = false;
    int position = 0;

    public void add(IChatInfo msg) {

        if (messages == null) {
            AthLog.info(tag, "mMessageQueue is null");
            return;
        }
        hasNew = true;
        // Positions start at 1 after clear and grow by one per add, including system messages that
        // are then skipped.
        position++;
        if (msg instanceof BaseChatInfo) {
            ((BaseChatInfo) msg).setRealPosition(position);
        }
        synchronized (messages) {
            // Eviction happens before the type check, so at 200 entries any add removes the oldest
            // entry, even one that is then not stored.
            if (messages.size() >= maxSize) {
                messages.pollFirst();
            }

            if (msg.getType() == -8706) {
                AthLog.info(tag, "receive systemMessage");
                if (messages.size() > 0) {
                    IChatInfo head = messages.get(0);
                    if (head.getType() != -8706) {
                        //队首不是系统消息，添加到队首
                        messages.addFirst(msg);
                    } else {
                        AthLog.info(tag, "receiveMessage mMessageQueue has added");
                    }
                } else {
                    //队列中无数据，直接添加
                    messages.addFirst(msg);
                }
            } else {
                messages.addLast(msg);
            }
        }
    }

    public void markDirty() {
        hasNew = true;
    }

    /**
     * Returns the stored list itself, not a copy, or null when nothing changed; a second call with
     * no add in between gives null.
     */
    public LinkedList<IChatInfo> drain() {
        if (hasNew) {
            hasNew = false;
            return messages;
        }
        return null;
    }

    public void clear() {
        synchronized (messages) {
            hasNew = false;
            position = 0;
            messages.clear();
        }
    }
}
