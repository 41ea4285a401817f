package com.video.yplayer;

/**
 * The size and rotation of the video now playing, shared by the player's views (YTextureView,
 * YImageCover measure themselves from it), and whether playback over a mobile network is allowed.
 */
public class VideoInfo2 {
    private static final VideoInfo2 INSTANCE = new VideoInfo2();

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private boolean mobileNetworkAllowed;

    public static VideoInfo2 getInstance() {
        return INSTANCE;
    }

    /** Set by the player when the video's format is known. */
    public void setVideoSize(int width, int height, int rotation) {
        videoWidth = width;
        videoHeight = height;
        videoRotation = rotation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public boolean isMobileNetworkAllowed() {
        return mobileNetworkAllowed;
    }

    public void setMobileNetworkAllowed(boolean allowed) {
        mobileNetworkAllowed = allowed;
    }
}
