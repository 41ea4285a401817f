// Stand-in for the YY revenue SDK: the gifts a user has received, counted by gift.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import java.util.List;

public class LoadReceiveGiftAmountResult {
    public final List<ReceivedGift> giftList;

    public LoadReceiveGiftAmountResult(List<ReceivedGift> giftList) {
        this.giftList = giftList;
    }

    /** How many of one gift were received. */
    public static class ReceivedGift {
        public int count;
        public int propsId;
        public String iconUrl;
    }
}
