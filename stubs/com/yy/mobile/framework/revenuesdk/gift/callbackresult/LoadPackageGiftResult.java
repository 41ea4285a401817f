// Stand-in for the YY revenue SDK: the gifts in the user's package (owned, not bought).
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

public class LoadPackageGiftResult {
    public final List<GiftInfo> giftList;

    public LoadPackageGiftResult(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }
}
