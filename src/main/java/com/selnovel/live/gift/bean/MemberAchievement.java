/*
 * Holds one team member's profile and call statistics, with the same counters as a dated
 * achievement entry but keyed by user id instead of date. There are only getters and no setters or
 * constructors with arguments, so every field stays null unless filled in from outside, for
 * example by reflection.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MemberAchievement {
    //用户ID
    private Long uid;
    //头像
    private String avatar;
    //昵称
    private String nickname;
    /**
     * Numeric code whose values are not interpreted anywhere here.
     */
    private Integer sex;
    //被Call总次数
    private Long totalBeCall;
    //被Call接通次数
    private Long totalAccept;
    //被Call拒接次数
    private Long totalReject;
    //收入(钻)
    private Long income;
    //接通时长(s)
    private Long duration;

    public Long getUid() {
        return this.uid;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Integer getSex() {
        return this.sex;
    }

    public Long getTotalBeCall() {
        return this.totalBeCall;
    }

    public Long getTotalAccept() {
        return this.totalAccept;
    }

    public Long getTotalReject() {
        return this.totalReject;
    }

    public Long getIncome() {
        return this.income;
    }

    public Long getDuration() {
        return this.duration;
    }

}
