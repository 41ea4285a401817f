package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Tells the expression entry that a material download failed; no payload.
 */
public class DownloadErrorMessage implements SlyMessage {
}
