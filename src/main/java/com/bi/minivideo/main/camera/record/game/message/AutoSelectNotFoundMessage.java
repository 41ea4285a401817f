package com.bi.minivideo.main.camera.record.game.message;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the material to select automatically was not in the list; no payload.
 */
public class AutoSelectNotFoundMessage implements SlyMessage {
}
