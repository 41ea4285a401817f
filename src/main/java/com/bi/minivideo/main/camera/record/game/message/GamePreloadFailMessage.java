package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when preloading a game failed; no payload.
 */
public class GamePreloadFailMessage implements SlyMessage {
}
