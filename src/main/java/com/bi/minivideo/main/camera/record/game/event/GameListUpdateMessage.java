package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the game list was refreshed; no payload.
 */
public class GameListUpdateMessage implements SlyMessage {
}
