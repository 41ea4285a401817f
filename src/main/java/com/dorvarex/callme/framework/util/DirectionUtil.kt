package com.dorvarex.callme.framework.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

object DirectionUtil {
    /** Whether the current locale is written right to left. */
    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
