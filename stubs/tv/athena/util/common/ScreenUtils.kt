// Stand-in for the tv.athena framework's screen utilities: the screen size and density of the app's display.
package tv.athena.util.common

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getDensity(): Float = Resources.getSystem().displayMetrics.density
}
