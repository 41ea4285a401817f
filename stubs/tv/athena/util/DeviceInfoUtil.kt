// Stand-in for the tv.athena framework's util: facts about the device.
package tv.athena.util

import android.os.Build
import java.util.Locale

object DeviceInfoUtil {
    @JvmStatic fun getMachine(): String = Build.MODEL ?: ""
    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
    @JvmStatic fun getCountry(): String = Locale.getDefault().country
    @JvmStatic fun getLanguage(): String = Locale.getDefault().language
}
