// Stand-in for the thunder live (RTC) SDK's engine, a media engine that is not rebuilt: there is no camera,
// microphone or network media here. It keeps what it is told (room, streams, canvases, subscriptions, encoder and
// capture settings) and answers joining and leaving a room with the handler's events on the main thread.
package com.thunder.livesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.yy.mediaframework.facedetection.IFaceDetection;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThunderEngine {
    private static IThunderLogCallback logCallback;

    private final String appId;
    private final ThunderEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());

    private String room;
    private String uid;
    private boolean use64bitUid;
    private byte[] token;
    private boolean audioEngine;
    private boolean videoEngine;
    private boolean previewing;
    private boolean capturing;
    private boolean localAudioStopped;
    private boolean localVideoStopped;
    private boolean allRemoteAudioStopped;
    private boolean allRemoteVideoStopped;
    private final Set<String> stoppedRemoteAudio = new HashSet<>();
    private final Set<String> stoppedRemoteVideo = new HashSet<>();
    private final Set<String> subscriptions = new HashSet<>();
    private final Map<String, ThunderVideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<String, Integer> remoteScaleModes = new HashMap<>();
    private ThunderVideoCanvas localCanvas;
    private ThunderVideoEncoderConfiguration encoderConfig;
    private ThunderMultiVideoViewParam multiVideoLayout;
    private boolean frontCamera = true;
    private int mirrorMode;
    private int remotePlayType;
    private int audioSourceType;
    private int roomUsage;
    private int roomProfile;
    private boolean audioDataIndication;
    private IGPUProcess textureObserver;
    private IVideoCaptureObserver frameObserver;
    private IFaceDetection faceDetection;

    private ThunderEngine(String appId, ThunderEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * Nothing is initialised here, unlike the SDK, which sets up its native media engine: the
     * context is not used, any appId yields an engine, and sceneId only reaches the log.
     */
    public static ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        log("createEngine appId=" + appId + " sceneId=" + sceneId);
        return new ThunderEngine(appId, handler);
    }

    public static void setLogCallback(IThunderLogCallback callback) {
        logCallback = callback;
    }

    private static void log(String msg) {
        if (logCallback != null) {
            logCallback.onThunderLogWithLevel(1, "ThunderEngine", msg);
        }
    }

    public int setRoomConfig(int roomUsage, int profile) {
        this.roomUsage = roomUsage;
        this.roomProfile = profile;
        return 0;
    }

    public void setRemotePlayType(int type) {
        remotePlayType = type;
    }

    public int setUse64bitUid(boolean use) {
        use64bitUid = use;
        return 0;
    }

    /** Joins the room; the handler hears of it once the call returns. An empty room or uid is refused. */
    public int joinRoom(byte[] token, String roomName, String uid) {
        if (roomName == null || roomName.isEmpty() || uid == null || uid.isEmpty()) {
            return -1;
        }
        this.token = token;
        this.room = roomName;
        this.uid = uid;
        log("joinRoom " + roomName + " uid=" + uid);
        // The SDK reports success only after reaching its servers, and checks the token there.
        // This stub never checks the token and posts success with elapsed 0 for the next main-loop
        // turn. It is reported only if the room still matches then, so a leaveRoom or a join to
        // another room made first keeps it from being reported.
        main.post(() -> {
            if (handler != null && roomName.equals(room)) {
                handler.onJoinRoomSuccess(roomName, uid, 0);
            }
        });
        return 0;
    }

    public int leaveRoom() {
        boolean wasIn = room != null;
        room = null;
        subscriptions.clear();
        if (wasIn && handler != null) {
            main.post(handler::onLeaveRoom);
        }
        return 0;
    }

    public String getRoom() {
        return room;
    }

    public int updateToken(byte[] token) {
        this.token = token;
        return 0;
    }

    public int enableAudioEngine() {
        audioEngine = true;
        return 0;
    }

    public int stopLocalAudioStream(boolean stop) {
        localAudioStopped = stop;
        return 0;
    }

    public int stopAllRemoteAudioStreams(boolean stop) {
        allRemoteAudioStopped = stop;
        return 0;
    }

    public int stopRemoteAudioStream(String uid, boolean stop) {
        if (stop) stoppedRemoteAudio.add(uid); else stoppedRemoteAudio.remove(uid);
        return 0;
    }

    public void setAudioSourceType(int type) {
        audioSourceType = type;
    }

    public ThunderAudioFilePlayer createAudioFilePlayer() {
        return new ThunderAudioFilePlayer();
    }

    public void destroyAudioFilePlayer(ThunderAudioFilePlayer player) {
        player.close();
    }

    public void enableAudioDataIndication(boolean enable) {
        audioDataIndication = enable;
    }

    public int enableVideoEngine() {
        videoEngine = true;
        return 0;
    }

    public void setVideoEncoderConfig(ThunderVideoEncoderConfiguration config) {
        encoderConfig = config;
    }

    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteCanvasScaleMode(String uid, int mode) {
        remoteScaleModes.put(uid, mode);
        return 0;
    }

    public void setMultiVideoViewLayout(ThunderMultiVideoViewParam param) {
        multiVideoLayout = param;
    }

    public int startVideoPreview() {
        previewing = true;
        return 0;
    }

    public int stopVideoPreview() {
        previewing = false;
        return 0;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public int enableLocalVideoCapture(boolean enable) {
        capturing = enable;
        return 0;
    }

    public int stopLocalVideoStream(boolean stop) {
        localVideoStopped = stop;
        return 0;
    }

    public int stopRemoteVideoStream(String uid, boolean stop) {
        if (stop) stoppedRemoteVideo.add(uid); else stoppedRemoteVideo.remove(uid);
        return 0;
    }

    public int stopAllRemoteVideoStreams(boolean stop) {
        allRemoteVideoStopped = stop;
        return 0;
    }

    /** Subscribes to a user's streams in a room; refused before a room is joined. */
    public int addSubscribe(String roomId, String uid) {
        if (room == null) {
            return -1;
        }
        subscriptions.add(roomId + "/" + uid);
        return 0;
    }

    public int removeSubscribe(String roomId, String uid) {
        return subscriptions.remove(roomId + "/" + uid) ? 0 : -1;
    }

    public boolean isSubscribed(String roomId, String uid) {
        return subscriptions.contains(roomId + "/" + uid);
    }

    public int setLocalVideoMirrorMode(int mode) {
        mirrorMode = mode;
        return 0;
    }

    public int switchFrontCamera(boolean front) {
        frontCamera = front;
        return 0;
    }

    public int registerVideoCaptureTextureObserver(IGPUProcess observer) {
        textureObserver = observer;
        return 0;
    }

    /** The processor on the capture texture, as last registered. */
    public IGPUProcess getVideoCaptureTextureObserver() {
        return textureObserver;
    }

    public int registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        frameObserver = observer;
        return 0;
    }

    public int registerFaceDetection(IFaceDetection detection) {
        faceDetection = detection;
        return 0;
    }

    /** The face detector, as last registered. */
    public IFaceDetection getFaceDetection() {
        return faceDetection;
    }
}
