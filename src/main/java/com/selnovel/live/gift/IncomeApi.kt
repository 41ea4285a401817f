/*
 * Earnings queries: personal results in one call, and team results paged by page and pageSize
 * within begTime to endTime.
 */
package com.selnovel.live.gift

interface IncomeApi {

    /**
     * 查询当前账户的个人收益的情况
     */
    fun queryMyAchievement(callback: PersionIncomeCallback)

    /**
     * 查询当前账户的团队的收益情况
     */
    fun queryMyTeamAchievement(page: Int, pageSize: Int, begTime: Long, endTime: Long, callback: TeamIncomeCallback)

}
