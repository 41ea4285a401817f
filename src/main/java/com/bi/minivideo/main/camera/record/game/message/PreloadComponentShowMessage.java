package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the preload panel is asked to show; no payload.
 */
public class PreloadComponentShowMessage implements SlyMessage {
}
