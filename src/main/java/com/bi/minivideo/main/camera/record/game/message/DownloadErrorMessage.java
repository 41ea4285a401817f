package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Tells the preload panel that a material download failed; no payload.
 */
public class DownloadErrorMessage implements SlyMessage {
}
