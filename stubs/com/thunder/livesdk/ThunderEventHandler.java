// Stand-in for the thunder live (RTC) SDK: the engine's event callbacks; each does nothing unless overridden.
package com.thunder.livesdk;

public abstract class ThunderEventHandler {
    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom() {
    }

    public void onError(int error) {
    }

    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {
    }
}
