package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

/**
 *   消息列表数据
 *
 *  id  fromUser  toUid   appid   content  title  coverUrl  showType  redirectInfo   readStatus   showTime insertTime  businessType businessExtend
 */
@DontProguardClass
data class Data(
    var id: String,
    var businessType: Int,
    var fromUser: FromUser,
    var toUid: Long,
    var appid: String,
    var title: String,
    var content: String,
    var coverUrl: String,
    var showType: Int,
    var redirectInfo: RedirectInfo?,
    var readStatus: Boolean,
    var showTime: Long,
    var insertTime: Long,
    var businessExtend: BusinessExtend? = null
)
