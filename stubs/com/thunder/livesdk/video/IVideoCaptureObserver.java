// Stand-in for the thunder live (RTC) SDK: receives captured camera frames (none are captured on this host).
package com.thunder.livesdk.video;

public interface IVideoCaptureObserver {
    void onCaptureVideoFrame(int width, int height, byte[] data, int size);
}
