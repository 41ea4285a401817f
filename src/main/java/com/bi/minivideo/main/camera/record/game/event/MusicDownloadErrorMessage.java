package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Tells the music entry that the music download failed; no payload.
 */
public class MusicDownloadErrorMessage implements SlyMessage {
}
