/*
 * SlyMessage event with no fields; receivers react to its type alone.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class DuetEffectDownloadedMessage implements SlyMessage {
}
