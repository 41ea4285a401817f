package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Starts a loading phase; progress updates are held back until HideLoadingMessage.
 */
public class ShowLoadingMessage implements SlyMessage {
}
