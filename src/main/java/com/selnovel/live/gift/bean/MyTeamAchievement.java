/*
 * Aggregates a team's total income and head count with a per-member list of MemberAchievement;
 * fields are private with getters only, and the list is returned directly rather than copied.
 */
package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MyTeamAchievement {
    private String extend;
    //总收入(钻)
    private Long income;
    //团队人数
    private Integer memberCount;
    //当前团队成员信息列表
    private List<MemberAchievement> memberAchievements;

    public Long getIncome() {
        return this.income;
    }

    public Integer getMemberCount() {
        return this.memberCount;
    }

    public List<MemberAchievement> getMemberAchievements() {
        return this.memberAchievements;
    }

    public String getExtend() {
        return this.extend;
    }
}
