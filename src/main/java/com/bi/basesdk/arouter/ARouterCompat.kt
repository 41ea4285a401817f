/*
 * Empty object with no members, marked @Deprecated with a message.
 */
package com.bi.basesdk.arouter

@Deprecated("使用 arouter://app.example/ ARouter支持自动")
object ARouterCompat
