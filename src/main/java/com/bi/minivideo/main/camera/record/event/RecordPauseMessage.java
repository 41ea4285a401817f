/*
 * Marker event message with no fields; subscribers act on its type alone.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

public class RecordPauseMessage implements SlyMessage {
}
