package com.bi.baseui.utils

import android.graphics.Typeface
import android.util.Log

import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

/**
 * 加载字体工具类
 *
 * 使用方法：
 *  调用[android.widget.TextView.setTypeface]
 *
 * @see android.widget.TextView.setTypeface
 *
 */

object FontUtils {

    /**
     * 这个缓存是不会进行回收的，所以缓存占的内存不要太大
     */
    private val typefaceCache = HashMap<String, Typeface>()

    /**
     * 可以获取某个Font Asset的字体
     */
    fun getTypeface(path: String): Typeface? {
        // If the object is present in the map, return the value
        typefaceCache[path]?.let {
            // A cache hit skips reading the asset again.
            return it
        }

        try {
            val context = BasicConfig.getInstance().appContext
            val typeface = Typeface.createFromAsset(context.assets, path)
            // Only successful loads are cached. A failing path retries the asset on every call and
            // returns null each time.
            typefaceCache[path] = typeface
            return typeface
        } catch (e: Exception) {
            MLog.warn("FontUtils", "Create Typeface From Asset Failed! Exception: %s", Log.getStackTraceString(e))
        }

        return null
    }

}
