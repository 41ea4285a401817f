package com.bi.baseapi.message

import tv.athena.core.sly.SlyMessage

/**
 * 模块间消息
 */
class BaseApiSlyMessage : SlyMessage {
}
