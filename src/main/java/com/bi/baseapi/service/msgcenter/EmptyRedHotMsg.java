package com.bi.baseapi.service.msgcenter;

import tv.athena.core.sly.SlyMessage;

/**
 * Has no fields, so a receiver can tell it apart only by type.
 */
public class EmptyRedHotMsg implements SlyMessage {
}
