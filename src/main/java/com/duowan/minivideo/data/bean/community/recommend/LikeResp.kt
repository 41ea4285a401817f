/*
 * Like count response; getCountOrZero turns a missing count into 0.
 */
package com.duowan.minivideo.data.bean.community.recommend

import android.support.annotation.Keep

@Keep
data class LikeResp(val count: Int?) {
    fun getCountOrZero(): Int {
        return count ?: 0
    }
}
