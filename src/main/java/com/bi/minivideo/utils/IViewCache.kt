/*
 * Contract for a per-layout pool of inflated views: fill it in the background, take one view on
 * demand, or drop a layout's pool.
 */
package com.bi.minivideo.utils

import android.content.Context
import android.view.View

interface IViewCache {

    //得到view
    fun getView(inflateContext: Context?, layoutId: Int)
            : View

    //异步缓存视图
    fun cacheViews(inflateContext: Context?, layoutId: Int, count: Int)

    //清理
    fun clear(layoutId: Int)
}
