package com.bi.minivideo.main.camera.localvideo.message;

import tv.athena.core.sly.SlyMessage;

/**
 * @Title: EmptyMessage
 * @Description: 空消息体类型，用于不携带数据的消息
 */
public final class EmptyMessage implements SlyMessage {
}
