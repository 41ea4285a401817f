package tv.athena.live.utils

import android.content.res.Resources

/** These dp in pixels, rounded. */
fun Float.dip2Px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
