package com.bi.baseapi.user

import tv.athena.core.sly.SlyMessage

/**
 * @Des 账号信息变化事件
 * @param account [Account]
 */
data class AccountInfoChangedEvent(
    private val account: Account
) : SlyMessage
