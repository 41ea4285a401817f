/*
 * Message type with no fields, so a receiver learns only that it arrived.
 */
package com.bi.minivideo.main.camera.localvideo.message;

import tv.athena.core.sly.SlyMessage;

public final class PlaceholderMessage implements SlyMessage {

}
