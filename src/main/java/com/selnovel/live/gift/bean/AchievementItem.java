/*
 * Holds one day's call counts, income and connected duration; the counters are boxed Longs, so any
 * of them may be null when not supplied. Only the date has a setter.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 星级业绩条目
 */
@ProguardKeepClass
public class AchievementItem {
    //当前(YYYYMMDD)
    private Integer date;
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

    public Integer getDate() {
        return this.date;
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

    public Long getDuration() {
        return duration;
    }

    public Long getIncome() {
        return income;
    }

    /**
     * Replaces the day key in place; the counters are left untouched.
     */
    public void setDate(Integer date) {
        this.date = date;
    }
}
