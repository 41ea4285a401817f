// Stand-in for the tv.athena framework's util: dp to pixels with the device's density.
package tv.athena.util.common

import android.content.res.Resources

object SizeUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
