// Stand-in for the YY revenue SDK: the gifts on offer.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

public class LoadAllGiftResult {
    public final List<GiftInfo> giftList;

    public LoadAllGiftResult(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }
}
