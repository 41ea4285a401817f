package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the record screen to reset its effect expression; no payload.
 */
public class ChangeExpressionMessage implements SlyMessage {
}
