package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Ends a loading phase; progress updates show again.
 */
public class HideLoadingMessage implements SlyMessage {
}
