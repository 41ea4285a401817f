package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the game list panel shows; no payload.
 */
public class GameComponentShowMessage implements SlyMessage {
}
