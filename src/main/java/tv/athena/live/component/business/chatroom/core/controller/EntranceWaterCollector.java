/*
 * Turns room entrance notices into EntranceChannelWaterEvent posts on the Sly bus. Entries by the
 * streamer are ignored; the current user's own entrance is posted once until reset, and every
 * other user's entrance is posted at once with a count of 1. The batch fields timer, flushTask,
 * enteredUids, firstEntranceName and extend are read and emptied by FlushTask and cleared by
 * reset; onEntrance does not fill them.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import tv.athena.core.sly.EventBus2;
import tv.athena.live.utils.AthLog;

public class EntranceWaterCollector {

    static String tag = "EntranceChannelWaterCollection";
    static long delayMs = 5000L;

    String extend;
    Timer timer;
    TimerTask flushTask;
    String firstEntranceName = "";
    long firstEntranceStreamerId = 0;
    HashSet<Long> enteredUids = new HashSet<>();
    /**
     * Guards the self entrance, so repeat notices for the current user post nothing until reset.
     */
    private boolean selfEntered = false;

    /**
     * energyLevel is used as the display name, and username is passed as the event's last
     * argument.
     */
    public void onEntrance(long currentUid, long otherUid, String energyLevel, String extend, long streamer, String streamerNickName, String username) {
        if (otherUid == streamer) {
            return;
        }
        // Self notices return here whether or not they were posted, so they never reach the
        // general branch.
        if (currentUid == otherUid) {
            if (!selfEntered) {
                selfEntered = true;
                AthLog.info(tag, "selfHasEnter");
                AthLog.info(tag, "EntranceChannelWaterCollection self currentUid: " + currentUid + ",otherUid: " + otherUid + ", streamerId: " + streamer + ", username: " + energyLevel + ", extend: " + username);
                sendSingleEvent(currentUid, otherUid, energyLevel, username);
            }
            return;
        }
        // An empty name falls back to the uid text. For example, an empty name with otherUid 42
        // shows "42". The streamer name falls back the same way.
        String nickName = energyLevel;
        if (TextUtils.isEmpty(energyLevel)) {
            nickName = String.valueOf(otherUid);
        }
        String tempStreamerNickName = streamerNickName;
        if (TextUtils.isEmpty(streamerNickName)) {
            tempStreamerNickName = String.valueOf(streamer);
        }
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(tempStreamerNickName)) {
            return;
        }

        AthLog.info(tag, "nickName =" + nickName + ", streamerNickName = " + tempStreamerNickName);
        AthLog.info(tag, "EntranceChannelWaterCollection other currentUid: " + currentUid + ",otherUid: " + otherUid + ", streamerId: " + streamer + ", username: " + nickName + ", extend: " + username);

        // The second argument, 1 here, is the count slot that FlushTask fills with the batch size.
        EventBus2.SlyBus.post(new EntranceChannelWaterEvent(nickName, 1L, otherUid, username));
    }

    private void sendSingleEvent(long currentUid, long otherUid, String energyLevel, String username) {
        String nickName = energyLevel;
        // Falls back to the currentUid text; for example, an empty name with currentUid 42 gives
        // "42".
        if (TextUtils.isEmpty(energyLevel)) {
            nickName = String.valueOf(currentUid);
        }
        if (!TextUtils.isEmpty(nickName)) {
            AthLog.info(tag, "EntranceChannelWaterCollection.sendSingleEvent  currentUid: " + currentUid + ",otherUid: " + otherUid + ", username: " + nickName + ", extend: " + username);
            EventBus2.SlyBus.post(new EntranceChannelWaterEvent(nickName, 1L, otherUid, username));
        }
    }

    /**
     * Cancels any pending batch timer and clears the self flag, so the next self entrance posts
     * again.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        if (flushTask != null) {
            flushTask.cancel();
        }
        flushTask = null;
        timer = null;
        this.enteredUids.clear();
        this.firstEntranceName = "";
        this.selfEntered = false;
    }

}
