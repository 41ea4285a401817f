package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the preload panel is asked to hide; no payload.
 */
public class PreloadComponentHideMessage implements SlyMessage {
}
