/*
 * Serializable holder for one sign-in result. It has a sequence number, a consecutive-day count,
 * experience, anchor daily and per-user totals, a maximum consecutive count and a rank, and
 * toString prints every field.
 */
package com.duowan.minivideo.artist;

import java.io.Serializable;

public class IsSignin2EntValue implements Serializable {

    /**
     * 签到结果序列号
     */
    public int seq;

    /**
     * 连续签到天数
     */
    public int contCount;
    public int userExperience;
    public int anchorDaySignCount;
    public int userForAnchorTotalCount;
    public int maxContSignCount;
    public int rank;

    @Override
    public String toString() {
        return "IsSignin2EntValue{" +
                "seq=" + seq +
                ", contCount=" + contCount +
                ", userExperience=" + userExperience +
                ", anchorDaySignCount=" + anchorDaySignCount +
                ", userForAnchorTotalCount=" + userForAnchorTotalCount +
                ", maxContSignCount=" + maxContSignCount +
                ", rank=" + rank +
                '}';
    }
}
