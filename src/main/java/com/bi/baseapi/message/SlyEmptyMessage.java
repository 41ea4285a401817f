package com.bi.baseapi.message;

import tv.athena.core.sly.SlyMessage;

/**
 * 空消息
 */
public class SlyEmptyMessage implements SlyMessage {
}
