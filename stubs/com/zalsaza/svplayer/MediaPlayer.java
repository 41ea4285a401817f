// Stand-in for the ymr video SDK (com.zalsaza, not served): the player behind a BaseVideoView.
package com.zalsaza.svplayer;

public class MediaPlayer {
    /** Told of a playback error (what, extra); true when it was handled. */
    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }
}
