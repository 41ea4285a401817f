/*
 * Holds a HotTopicResult's HotTopicInfo entries in a non-null, read-only List.
 */
package com.duowan.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResultList(val list: List<HotTopicInfo>)
