// Stand-in for the YY secure SDK's device identifier: this device's id (its ANDROID_ID).
package com.yy.secure.deviceidentifiertest

import android.content.Context
import tv.athena.util.DeviceUtils

class VirtualDevice {
    fun getDeviceID(context: Context): String = DeviceUtils.getAndroidId(context)
}
