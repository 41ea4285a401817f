/*
 * Timer task that posts one aggregated entrance event for a collector's batch and then empties the
 * batch. It reads the collector's package-private fields directly, so collector must be set before
 * the task runs.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import android.text.TextUtils;

import java.util.TimerTask;

import tv.athena.core.sly.EventBus2;
import tv.athena.live.utils.AthLog;

class FlushTask extends TimerTask {

    EntranceWaterCollector collector;

    @Override
    public void run() {
        if (collector.enteredUids != null && collector.enteredUids.size() > 0
                && !TextUtils.isEmpty(collector.firstEntranceName)) {
            AthLog.info(EntranceWaterCollector.tag, "firstEntranceName =" + collector.firstEntranceName);

            EventBus2.SlyBus.post(new EntranceChannelWaterEvent(collector.firstEntranceName, collector.enteredUids.size(), collector.firstEntranceStreamerId, collector.extend));
        }
        // The batch is cleared even when nothing was posted.
        collector.extend = "";
        collector.firstEntranceName = "";
        collector.firstEntranceStreamerId = 0;
        collector.enteredUids.clear();
    }

}
