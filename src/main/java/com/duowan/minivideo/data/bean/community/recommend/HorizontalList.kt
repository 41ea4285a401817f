/*
 * Wraps an event map and a uid that defaults to the current account; toString returns the JSON
 * from JsonUtils instead of the generated data-class text.
 */
package com.duowan.minivideo.data.bean.community.recommend

import android.support.annotation.Keep
import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

/**
 * Horizontal list.
 *
 */
@Keep
data class HorizontalList(val event: Map<String, String>,
                          val uid: Long = AccountHelper.getUid()) {
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
