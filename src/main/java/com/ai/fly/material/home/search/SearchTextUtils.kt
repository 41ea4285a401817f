/*
 * Removes every character outside the Basic Multilingual Plane (most emoji among them) from a
 * string, and passes null through.
 */
package com.ai.fly.material.home.search

class SearchTextUtils {

    companion object {
        private const val KEY_REMOVE_ALL_EMOJI = "[^\\u0000-\\uFFFF]"

        fun removeEmoji(str: String?): String? {
            if (str == null) return null
            return Regex(KEY_REMOVE_ALL_EMOJI).replace(str, "")
        }
    }
}
