// Stand-in for the tv.athena framework's util: a stable id of this device (its ANDROID_ID).
package tv.athena.util

import android.content.Context

class DeviceIdHelper private constructor(private val context: Context) {
    fun getDeviceId(): String = DeviceUtils.getAndroidId(context)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = DeviceIdHelper(context.applicationContext ?: context)
    }
}
