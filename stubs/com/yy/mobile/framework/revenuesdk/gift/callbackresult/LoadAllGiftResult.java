// Stand-in for the YY revenue SDK: the gifts on offer.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

public class LoadAllGiftResult {
}
