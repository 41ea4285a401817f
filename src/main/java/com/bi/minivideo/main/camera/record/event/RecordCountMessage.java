/*
 * Event message that carries a count and a limit as public integer fields.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

public class RecordCountMessage implements SlyMessage {
    public int count;
    public int limit;
}
