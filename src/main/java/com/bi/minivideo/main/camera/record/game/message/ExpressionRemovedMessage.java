package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted after an expression was taken off the shelf and the preload stopped; no payload.
 */
public class ExpressionRemovedMessage implements SlyMessage {
}
