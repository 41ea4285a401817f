/*
 * Holds nullable unit labels for distance, pressure, speed and temperature.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Units(
    val distance : String?,
    val pressure : String?,
    val speed : String?,
    val temperature : String?
)
