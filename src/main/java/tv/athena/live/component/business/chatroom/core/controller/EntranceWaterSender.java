/*
 * Posts the user's own entrance event once two separate signals have both arrived, in either
 * order: onSave stores the pending entrance and onChannelCall marks the channel ready. Whichever
 * arrives second calls sendSelfEntrance, which posts an EntranceChannelWaterEvent and clears the
 * pending data. All state is static and shared, and reset clears it.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import android.text.TextUtils;

import tv.athena.core.sly.EventBus2;
import tv.athena.live.utils.AthLog;

public class EntranceWaterSender {

    private static String tag = "i";
    /**
     * Both flags stay true after a post, so a later onSave posts again at once until reset.
     */
    private static boolean beSendByChannelCall;
    private static boolean beSendBySave;
    private static PendingEntrance pending;

    public static void onChannelCall(long myUid) {
        beSendByChannelCall = true;
        if (beSendBySave) {
            sendSelfEntrance(myUid);
        }
        AthLog.info(tag, "beSendBySave = " + beSendBySave + " ,beSendByChannelCall = " + beSendByChannelCall);
    }

    public static void sendSelfEntrance(long myUid) {
        // A mismatched uid returns and keeps pending; for example, onSave for uid 42 followed by
        // onChannelCall(7) posts nothing, and a later call with 42 still can.
        if (pending == null || pending.uid != myUid) {
            AthLog.info(tag, "SendSelfEntranceWater return");
            return;
        }
        // A uid of 0 or below also leaves pending unposted.
        if (myUid <= 0) {
            AthLog.info(tag, "myUid == 0");
            return;
        }
        String nickName = pending.username;
        if (TextUtils.isEmpty(pending.username)) {
            nickName = String.valueOf(pending.uid);
        }
        if (TextUtils.isEmpty(nickName)) {
            pending = null;
            return;
        }

        AthLog.info(tag, "EntranceChannelWaterCollection other currentUid: " + pending.uid + ", username: " + nickName + ", extend: " + pending.extend);
        EntranceChannelWaterEvent slyEvent = new EntranceChannelWaterEvent(nickName, 1L, pending.uid, pending.extend);
        EventBus2.SlyBus.post(slyEvent);
        // Clearing pending makes each save post at most once.
        pending = null;
    }

    public static void reset() {

        pending = null;
        beSendBySave = false;
        beSendByChannelCall = false;
    }

    public static void onSave(long myUid, String nickName, long streamerId, boolean isSelf,
                              String source, String channel, String channelSid, String extend) {
        beSendBySave = true;
        savePending(myUid,nickName,streamerId,isSelf,source,channel,channelSid,extend);
        if (beSendByChannelCall) {
            sendSelfEntrance(myUid);
        }
        AthLog.info(tag, "beSendBySave = " + beSendBySave + " ,beSendByChannelCall = " + beSendByChannelCall);
    }

    public static void savePending(long myUid, String nickName, long streamerId, boolean isSelf, String source, String channel, String channelSid, String extend) {
        // Reuses one holder, so each save overwrites the previous one; a null extend becomes "".
        if (pending == null) {
            pending = new PendingEntrance();
        }
        pending.streamerId = streamerId;
        pending.uid = myUid;
        pending.flag = isSelf;
        pending.username = nickName;
        pending.source = source;
        pending.channel = channel;
        pending.sessionId = channelSid;
        pending.extend = extend == null ? "" : extend;
    }


    private static class PendingEntrance {

        public long streamerId;

        public long uid;

        public boolean flag;

        public String username;

        public String source;

        public String channel;

        public String sessionId;

        public String extend;
    }
}
