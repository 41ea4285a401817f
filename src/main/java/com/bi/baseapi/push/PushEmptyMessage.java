package com.bi.baseapi.push;

import tv.athena.core.sly.SlyMessage;

/**
 * 空消息
 */
public class PushEmptyMessage implements SlyMessage {
}
