/*
 * Result of queryMyAchievement: a non-null item list, or an error code with an optional exception.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.AchievementItem

interface PersionIncomeCallback {

    fun onSuccess(list: List<AchievementItem>)

    fun onFail(errorCode: Int, ex: Exception?)

}
