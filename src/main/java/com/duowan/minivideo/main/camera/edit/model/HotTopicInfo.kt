/*
 * Immutable record of one hot topic: its id, user and work counts, optional name, description and
 * jump command, and an optional publisher User.
 */
package com.duowan.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicInfo(val id: Long, val name: String?, val userCount: Int, val workCount: Int,
                        val description: String?, val jumpCommand: String?, val publisher: User?)
