/*
 * Identifies a user by uid, with nullable nickname and avatar URL strings; referenced as
 * HotTopicInfo.publisher.
 */
package com.duowan.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class User(val uid: Long, val nickName: String?, val avatarUrl: String?, val hdAvatarUrl: String?)
