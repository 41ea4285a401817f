// Stand-in for the YY revenue SDK: the outcome of sending a gift.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

public class SendGiftResult {
    public int propsId;
    public int count;
}
