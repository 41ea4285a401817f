// Stand-in for the YY revenue SDK: a store purchase (the store's JSON receipt and its signature).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class PurchaseInfo {
    public String data;
    public String signature;
    public long uid;

    public PurchaseInfo(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }

    public PurchaseInfo(String data, String signature, long uid) {
        this(data, signature);
        this.uid = uid;
    }
}
