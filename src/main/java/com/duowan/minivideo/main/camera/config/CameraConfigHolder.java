package com.duowan.minivideo.main.camera.config;

/**
 * The settings of the recording in progress: the draft folder it writes into ("path mid").
 */
public class CameraConfigHolder {
    private static final CameraConfigHolder INSTANCE = new CameraConfigHolder();
    private String pathMid = "";

    public static CameraConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getPathMid() {
        return pathMid;
    }

    public void setPathMid(String pathMid) {
        this.pathMid = pathMid == null ? "" : pathMid;
    }
}
