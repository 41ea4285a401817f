/*
 * Keeps one process-wide hub through which the chooser's events reach the host. post records the
 * path of a played track, then forwards every event to the transfer set by setTransfer, if there
 * is one.
 */
package com.yy.bimodule.music;

import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.transfer.MusicTransfer;

/**
 * Hands the chooser's events (play, apply, search) to the host's MusicTransfer, and remembers
 * the track last played ("event_key_play_music") as the current path.
 */
public class MusicEventHub {
    private static final MusicEventHub INSTANCE = new MusicEventHub();
    private static volatile MusicTransfer transfer;
    private volatile String currentPath;

    public static MusicEventHub getInstance() {
        return INSTANCE;
    }

    public static void setTransfer(MusicTransfer musicTransfer) {
        transfer = musicTransfer;
    }

    public static MusicTransfer getTransfer() {
        return transfer;
    }

    public void post(String key, Object data) {
        if ("event_key_play_music".equals(key) && data instanceof MusicEntry) {
            MusicEntry entry = (MusicEntry) data;
            currentPath = entry.getLocalPath() != null ? entry.getLocalPath() : entry.getMusicUrl();
        }
        // Read the volatile field once, so a setTransfer(null) from another thread between the
        // check and the call can't leave t null.
        MusicTransfer t = transfer;
        if (t != null) {
            t.onEvent(key, data);
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }
}
