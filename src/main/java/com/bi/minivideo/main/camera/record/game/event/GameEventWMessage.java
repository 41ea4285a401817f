package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the game type grids to rebind after the selection changed; no payload.
 */
public class GameEventWMessage implements SlyMessage {
}
