package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the expression entry to clear its current expression; no payload.
 */
public class ClearExpressionMessage implements SlyMessage {
}
