package com.yy.bimodule.music.base.mvp;

import com.yy.bimodule.music.MusicEventHub;

/**
 * What the chooser holds for the whole process while it is open: the host's transfer in the
 * event hub. recycle() drops it when the chooser closes.
 */
public class MusicResourceManager {
    public static void recycle() {
        MusicEventHub.setTransfer(null);
    }
}
