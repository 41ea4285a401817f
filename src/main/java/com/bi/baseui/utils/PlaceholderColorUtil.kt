/*
 * Keeps a private array of eight color resource ids. These are R.color ids, not ARGB values, so
 * they must be resolved through resources before use.
 */
package com.bi.baseui.utils

import com.bi.baseui.R

/**
 * 头像默认背景色
 */
object PlaceholderColorUtil {

    private const val TAG = "PlaceholderColorUtil"

    private val placeholderColors = intArrayOf(
            R.color.placeholderBg1,
            R.color.placeholderBg2,
            R.color.placeholderBg3,
            R.color.placeholderBg4,
            R.color.placeholderBg5,
            R.color.placeholderBg6,
            R.color.placeholderBg7,
            R.color.placeholderBg8
    )
}
