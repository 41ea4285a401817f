/*
 * Pairs an integer code with a non-null HotTopicResultList carrying the topic entries.
 */
package com.duowan.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResult(val code: Int, val data: HotTopicResultList)
