package com.duowan.minivideo.data.bean.community.recommend

import com.yy.mobile.util.DontProguardClass

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments. Unset
 * numeric fields read -1, strings and lists read null, and online reads false. Every field is
 * nullable and mutable, so code reading it must handle both null and these defaults. The generated
 * equals, hashCode and copy cover all fields.
 */
@DontProguardClass
data class VideoInfoItem(
        var resid: Long? = -1,
        var residStr: String? = null,
        var uid: Long? = -1,
        var resUrl: String? = null,
        var resDesc: String? = null,
        var snapshotUrl: String? = null,
        var snapshotUrlShare: String? = null,
        var redirectUrl: String? = null,
        var dpi: String? = null,
        var resourceType: Int? = -1,
        var commentCount: Int? = -1,
        var likeCount: Int? = -1,
        var watchCount: Int? = -1,
        var shareCount: Int? = -1,
        var pendingStatus: Int? = -1,
        var addTime: Long? = -1,
        var duration: Long? = -1,
        var tagInfoList: List<String>? = null,
        var topics: List<String>? = null,
        var materialId: Int? = -1,
        var materialType: String? = null,
        var os: Int? = -1,
        var app: Int? = -1,
        var recommendDeliverSrc: Int? = -1,
        var online: Boolean? = false
)
