/*
 * Empty marker message posted on EventBus2 when the record home's exit animation ends.
 */
package com.bi.minivideo.main.camera.record.home;

import tv.athena.core.sly.SlyMessage;

public class RecordHomeShownMessage implements SlyMessage {
}
