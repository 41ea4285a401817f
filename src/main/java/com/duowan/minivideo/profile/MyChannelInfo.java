/*
 * Serializable bean describing a channel through plain getters and setters that do no validation.
 * It holds a logo, a name, an online count, three channel ids, a template id, a role, a live flag
 * and an entry time. Fields start at Java defaults: null strings, zero numbers and false.
 */
package com.duowan.minivideo.profile;

import java.io.Serializable;

public class MyChannelInfo implements Serializable {
    private String channelLogo;
    private String channelName;
    private int onlineCount;
    private long topSid;
    private long topAsid;
    private long subSid;
    private String templateid;
    private int role;
    private boolean isLiving;
    /**
     * enterChannelTime has accessors, but toString leaves it out, so two instances that differ
     * only in entry time print the same.
     */
    private long enterChannelTime;

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public long getTopAsid() {
        return topAsid;
    }

    public void setTopAsid(long topAsid) {
        this.topAsid = topAsid;
    }

    public long getSubSid() {
        return subSid;
    }

    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }

    /**
     * The accessors use the JavaBean boolean form isLiving/setLiving, not getIsLiving.
     */
    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getEnterChannelTime() {
        return enterChannelTime;
    }

    public void setEnterChannelTime(long enterChannelTime) {
        this.enterChannelTime = enterChannelTime;
    }

    /**
     * A null string field prints as quoted text, for example channelName='null'.
     */
    @Override
    public String toString() {
        return "MyChannelInfo{" +
                "channelLogo='" + channelLogo + '\'' +
                ", channelName='" + channelName + '\'' +
                ", onlineCount=" + onlineCount +
                ", topSid=" + topSid +
                ", topAsid=" + topAsid +
                ", subSid=" + subSid +
                ", templateid='" + templateid + '\'' +
                ", role=" + role +
                ", isLiving=" + isLiving +
                '}';
    }
}
