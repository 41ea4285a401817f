/*
 * SlyMessage event with no fields; receivers act on its type alone.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class StartEffectListAnimMessage implements SlyMessage {
}
