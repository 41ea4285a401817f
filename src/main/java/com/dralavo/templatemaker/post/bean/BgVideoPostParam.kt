package com.dralavo.templatemaker.post.bean

/**
 * 特效视频后台数据提交对象
 */
data class BgVideoPostParam (

    /** 配置信息 **/
    var config: String = "",

    /** 背景视频ID **/
    var bgVideoId: Int = 0,

    /** 背景视频使用的最低版本 **/
    var minVersion: String? = null,

    /** 背景视频本地路径 **/
    var bgVideoLocalPath: String? = null,

    /** 背景视频截图本地路径 **/
    var bgVideoLocalCover: String? = null,

    /** 特效成品视频路径 **/
    var effectResultVideoPath: String? = null

)
