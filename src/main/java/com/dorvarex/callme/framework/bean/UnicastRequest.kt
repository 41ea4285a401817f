/*
 * Holds the routing fields of a unicast message plus an extend string; every field is nullable and
 * has a private setter.
 */
package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

@Keep
class UnicastRequest {
    /**
     * 类型
     */
    var type: String? = null
        private set

    /**
     * 发送者的uid
     */
    var fromUid: Long? = null
        private set

    /**
     * 接收者的uid
     */
    var recvUid: Long? = null
        private set

    /**
     * 扩展
     */
    var extend: String? = null
        private set
}
