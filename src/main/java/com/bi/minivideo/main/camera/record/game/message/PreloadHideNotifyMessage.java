package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Tells listeners that the preload panel has hidden; no payload.
 */
public class PreloadHideNotifyMessage implements SlyMessage {
}
