/*
 * Declares the listener for parse outcomes: success with config, cover and video paths, an error,
 * a count limit and a duration. A holder class builds the single instance the first time it is
 * accessed.
 */
package com.bi.minivideo.main.camera.edit;

public class UiConfigParseManager {

    public interface OnParseResultListener {
        void onParseSuccess(String uiConfigPath, String videoCover, String videoPath);

        void onParseError(Exception exception);

        void onParseLimitCount(int limitCount);

        void onParseDuration(float videoDuration);
    }

    private static final class SingletonHolder {
        private static final UiConfigParseManager INSTANCE = new UiConfigParseManager();
    }

    private UiConfigParseManager() {
    }
}
