// Stand-in for the tv.athena framework's util: the device's screen density.
package tv.athena.util.common

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun getDensity(): Float = Resources.getSystem().displayMetrics.density
}
