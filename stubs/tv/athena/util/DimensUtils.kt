// Stand-in for the tv.athena framework's util: dp to pixels with the app's display density.
package tv.athena.util

object DimensUtils {
    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dp * AppContextHolder.appContext.resources.displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dpToPxFloat(dp) + 0.5f).toInt()
}
