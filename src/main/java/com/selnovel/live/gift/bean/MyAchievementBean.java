/*
 * Pairs a returned extend string with a list of AchievementItem entries; both fields are
 * package-private and exposed through getters that return them directly.
 */
package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MyAchievementBean {
    public String getExtend() {
        return this.extend;
    }

    public List<AchievementItem> getItems() {
        return this.items;
    }

    //返回信息
    String extend;
    //业绩条目列表
    List<AchievementItem> items;

}
