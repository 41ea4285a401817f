// Stand-in for the tv.athena framework's util: the device's ids.
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

object DeviceUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getDeviceSerial(): String = Build.SERIAL ?: ""
}
