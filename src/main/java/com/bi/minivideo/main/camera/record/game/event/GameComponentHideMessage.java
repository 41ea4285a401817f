package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the game list panel hides; no payload.
 */
public class GameComponentHideMessage implements SlyMessage {
}
