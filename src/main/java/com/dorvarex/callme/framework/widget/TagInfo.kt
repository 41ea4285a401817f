package com.dorvarex.callme.framework.widget

/**
@description ... 标签数据类
 */

data class TagInfo(
    val name: String,
    val number: Int,
    val isSelect: Boolean
)
