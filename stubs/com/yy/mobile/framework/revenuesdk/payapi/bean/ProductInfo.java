// Stand-in for the YY revenue SDK: a product on sale (coins): what it costs and what it gives.
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ProductInfo {
    public String productId;
    public double srcAmount;
    public String srcCurrencySymbol;
    public long destAmount;
    public String expand;
}
