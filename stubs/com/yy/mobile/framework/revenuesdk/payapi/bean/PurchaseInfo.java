// Stand-in for the YY revenue SDK: a purchase that the store has not yet confirmed.
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class PurchaseInfo {
    public String productId;
}
