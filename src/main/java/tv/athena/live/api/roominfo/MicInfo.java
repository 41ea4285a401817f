/*
 * Pairs one seat's link-mic info with the single audio or video change made on it; both are set in
 * the constructor and only read back.
 */
package tv.athena.live.api.roominfo;

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;

/**
 * A change on one seat: the seat and what changed on it.
 */
public class MicInfo {

    /**
     * Audio and video each have an open and a close value, so each MicInfo reports one change.
     */
    public enum MicStatus { AUDIO_OPEN, AUDIO_CLOSE, VIDEO_OPEN, VIDEO_CLOSE }

    private final LpfLiveinterconnect.LiveInterconnectInfo info;
    private final MicStatus status;

    public MicInfo(LpfLiveinterconnect.LiveInterconnectInfo info, MicStatus status) {
        this.info = info;
        this.status = status;
    }

    public LpfLiveinterconnect.LiveInterconnectInfo getInfo() {
        return info;
    }

    public MicStatus getStatus() {
        return status;
    }
}
