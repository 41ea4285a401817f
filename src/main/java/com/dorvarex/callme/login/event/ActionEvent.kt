package com.dorvarex.callme.login.event

import tv.athena.core.sly.SlyMessage

/**
 * 页面点击事件
 */
class ActionEvent(private val action: String) : SlyMessage
