/*
 * Marker message with no fields; its type alone is the signal.
 */
package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

public final class EmptyMessage implements SlyMessage {

}
