/*
 * Groups a selected GiftInfo with an index and a click flag; the single constructor sets all
 * three, and they stay publicly mutable afterwards.
 */
package com.selnovel.live.gift.bean;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class GiftChooseInfo {

    /**
     * 此item在麦下的位置
     */
    public int position = 0;

    public GiftInfo giftInfo;

    /**
     * 是否点击了送礼按钮
     */
    public boolean isClick;

    public GiftChooseInfo(int position, GiftInfo giftInfo, boolean isClick) {
        this.position = position;
        this.giftInfo = giftInfo;
        this.isClick = isClick;
    }
}
