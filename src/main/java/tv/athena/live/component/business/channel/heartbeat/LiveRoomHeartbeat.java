/*
 * Sends a channel heartbeat request for one room and user on a fixed 10-second schedule. A single
 * static scheduler is shared by all callers, so only one heartbeat loop runs at a time: start
 * cancels any running loop before scheduling a new one, and stop shuts it down. Each tick calls
 * ChannelCommonImpl.sendHeartbeatReq with a callback that supplies a fresh HeartbeatResp and only
 * logs success or failure.
 */
package tv.athena.live.component.business.channel.heartbeat;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;
import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;

public class LiveRoomHeartbeat {
    private static String tag = "LiveRoomBeatHeartUtils";
    private static int intervalSeconds = 10;

    /**
     * Null until the first start; after stop it stays non-null but shut down, which start detects
     * and replaces with a new executor.
     */
    private static ScheduledExecutorService scheduler;

    public static void start(final long topSid, final long subSid, final long uid) {
        // shutdownNow also interrupts a beat in progress, so switching rooms never leaves two
        // loops sending for different ids.
        if (scheduler!= null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // An initial delay of 0 sends the first beat at once, then one every intervalSeconds at a
        // fixed rate.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat(topSid,subSid,uid);
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    public static void stop() {
        if (scheduler!= null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
    }

    private static void sendHeartbeat(long topSid, long subSid, long uid) {
        ChannelCommonImpl.sendHeartbeatReq(topSid, subSid, uid, new ServiceUtils.CallBack(){
            @NotNull
            @Override
            public MessageNano get() {
                return newHeartbeatResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse response) {
                KLog.info(tag, "onMessageSuccess");
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                KLog.info(tag, "onMessageFail");
            }

            @NotNull
            public LpfChannel.HeartbeatResp newHeartbeatResp() {
                return new LpfChannel.HeartbeatResp();
            }
        });
    }
}
