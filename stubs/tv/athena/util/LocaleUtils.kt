// Stand-in for the tv.athena framework's util: the device's language and region.
package tv.athena.util

import java.util.Locale

object LocaleUtils {
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getRegion(): String = Locale.getDefault().country
}
