/*
 * Collect state for one music id; isCollect treats action 1 as collected and any other value as
 * not.
 */
package com.bi.musicstore.music

import androidx.annotation.Keep

@Keep
data class CollectResult(val musicId: Long, val action: Int) {

    fun isCollect(): Boolean {
        return action == 1
    }
}
