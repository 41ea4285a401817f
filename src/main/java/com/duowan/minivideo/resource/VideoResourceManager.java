package com.duowan.minivideo.resource;

import com.duowan.minivideo.main.play.manager.PlayPosManager;

/**
 * The video state the main screen's feed keeps while the screen lives; the main screen releases it
 * when it is destroyed.
 */
public final class VideoResourceManager {
    private static final VideoResourceManager INSTANCE = new VideoResourceManager();

    public static VideoResourceManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the feed's stored play position. */
    public void destroy() {
        PlayPosManager.reset();
    }
}
