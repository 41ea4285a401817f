package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when an expression could not be applied; no payload.
 */
public class ExpressionErrorMessage implements SlyMessage {
}
