package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the preload panel has hidden; no payload.
 */
public class PreloadHideMessage implements SlyMessage {
}
