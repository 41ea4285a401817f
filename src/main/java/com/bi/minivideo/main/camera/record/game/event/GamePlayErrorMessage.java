/*
 * SlyMessage event with no fields; its type alone carries the meaning.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class GamePlayErrorMessage implements SlyMessage {
}
