// Stand-in for the YY revenue SDK: a gift that can be sent.
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftInfo {
}
