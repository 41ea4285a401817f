package com.bi.baseui.tablayout

/**
 * 工具类
 */
object TabLayoutHolder
