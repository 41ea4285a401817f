package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the music of a preloaded material failed to download; no payload.
 */
public class MusicDownloadFailMessage implements SlyMessage {
}
