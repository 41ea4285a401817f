/*
 * Picks one of five placeholder background colours at random.
 */
package com.ai.fly.utils

import com.ai.fly.base.R
import java.util.Random

/**
 * 占位色
 */
object PlaceholderColors {

    private val PLACEHOLDER_COLORS = intArrayOf(
        R.color.placeholderBg1, R.color.placeholderBg2, R.color.placeholderBg3,
        R.color.placeholderBg4, R.color.placeholderBg5
    )

    /**
     * 随机返回一个占位图颜色
     */
    fun randomPlaceholderColor(): Int {
        val len = PLACEHOLDER_COLORS.size
        // Returns a colour resource ID, not a colour value. Each call makes a new Random, and
        // every entry is equally likely.
        return PLACEHOLDER_COLORS[Random().nextInt(len)]
    }
}
