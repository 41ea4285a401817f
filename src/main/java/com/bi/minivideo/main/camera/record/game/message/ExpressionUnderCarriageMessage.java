package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Tells the preload panel that the requested expression was taken off the shelf; no payload.
 */
public class ExpressionUnderCarriageMessage implements SlyMessage {
}
