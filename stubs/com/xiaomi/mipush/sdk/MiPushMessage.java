// Stand-in for the Xiaomi MiPush SDK: a received push message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final String title;
    private final String description;
    private final int notifyId;
    private final boolean arrivedMessage;

    public MiPushMessage(String content, String title, String description, int notifyId, boolean arrivedMessage) {
        this.content = content;
        this.title = title;
        this.description = description;
        this.notifyId = notifyId;
        this.arrivedMessage = arrivedMessage;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public boolean isArrivedMessage() {
        return arrivedMessage;
    }

    @Override
    public String toString() {
        // Prints only title and content; the SDK's version also lists message id, alias, topic and
        // extras.
        return "MiPushMessage{title=" + title + ", content=" + content + "}";
    }
}
