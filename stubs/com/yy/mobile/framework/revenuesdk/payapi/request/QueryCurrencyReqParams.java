// Stand-in for the YY revenue SDK: the parameters of a product-list query.
package com.yy.mobile.framework.revenuesdk.payapi.request;

public class QueryCurrencyReqParams {
    public long uid;
    public String token;
    public int appId;
    public int usedChannel;
    public int currencyType;

}
