// Stand-in for the tv.athena framework's util: the device's ids, model, system version and locale.
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

object DeviceUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getDeviceSerial(): String = Build.SERIAL ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
