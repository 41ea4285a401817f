package com.video.yplayer.core;

import android.content.Context;

/**
 * Process-wide holder of the player module's application context, set once at start.
 */
public final class VideoPlayerManager {
    private static Context sContext;

    private VideoPlayerManager() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
