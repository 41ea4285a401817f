// Stand-in for the tv.athena framework's util: the user's country (ISO code, upper case) from the device's locale.
package tv.athena.util

import java.util.Locale

object CountryUtils {
    @JvmStatic
    fun getCountryCode(): String = Locale.getDefault().country.uppercase(Locale.ROOT)
}
