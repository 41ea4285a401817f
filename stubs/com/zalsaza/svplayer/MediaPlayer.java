// Stand-in for the ymr video SDK (com.zalsaza, not served): the player behind a BaseVideoView.
package com.zalsaza.svplayer;

public class MediaPlayer {
}
