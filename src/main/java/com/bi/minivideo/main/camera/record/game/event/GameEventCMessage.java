package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the record home panel comes back, so game panels close; no payload.
 */
public class GameEventCMessage implements SlyMessage {
}
