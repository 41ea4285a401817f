/*
 * Holds nullable wind chill, direction and speed values as strings.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Wind(
    val chill : String?,
    val direction : String?,
    val speed : String?
)
