/*
 * Result of queryMyTeamAchievement: a nullable MyTeamAchievement, or an error code with an
 * optional exception.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.MyTeamAchievement

interface TeamIncomeCallback {

    fun onSuccess(myTeamAchievement: MyTeamAchievement?)

    fun onFail(errorCode: Int, ex: Exception?)

}
