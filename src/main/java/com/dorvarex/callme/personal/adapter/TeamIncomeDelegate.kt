/*
 * Fills each team_income_item row from a TeamIncomeBean: the avatar from teamHeadUrl via
 * GlideUtils, the team name, the response rate, the call duration formatted by
 * TimeUtil.formatDuration, and iconCount as text. It accepts every position, so it is the only
 * view type in TeamIncomeAdapter. It skips null beans and positions past its list.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.TimeUtil
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.TeamIncomeBean
import java.util.Date

class TeamIncomeDelegate(private val list: List<TeamIncomeBean>):ItemViewDelegate<TeamIncomeBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.team_income_item;
    }

    override fun isForViewType(teamIncome: TeamIncomeBean?, position: Int): Boolean {
        return true;
    }

    override fun convert(holder: CommonViewHolder, teamIncome: TeamIncomeBean?, position: Int) {
        if((position < list.size) && teamIncome != null) {
            var time: Date = Date(teamIncome.callDurationTime)
            // The cast is to a nullable ImageView, so a missing team_head_iv passes null to
            // GlideUtils instead of throwing.
            GlideUtils.loadImageSimple(holder.getView(R.id.team_head_iv) as ImageView?, teamIncome.teamHeadUrl)
            holder.setText(R.id.team_name_tv, teamIncome.teamName)
            holder.setText(R.id.response_rate_tv, teamIncome.responseRate)
            // The raw callDurationTime is handed to TimeUtil.formatDuration, which sets both the
            // expected unit and the displayed format.
            holder.setText(R.id.duration_time, TimeUtil.formatDuration(teamIncome.callDurationTime))
            holder.setText(R.id.icon_count_tv, teamIncome.iconCount.toString())
        }
    }
}
