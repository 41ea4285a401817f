/*
 * Field-less marker message; it carries no data, so only its type sets it apart.
 */
package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

public final class ResetMessage implements SlyMessage {

}
