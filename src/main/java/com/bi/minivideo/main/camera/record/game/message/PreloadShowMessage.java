package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the preload panel has shown; no payload.
 */
public class PreloadShowMessage implements SlyMessage {
}
