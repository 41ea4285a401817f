// Stand-in for the YY revenue SDK: the base of a pay channel's method (Google Play's is gppay.PayMethodImpl), which
// the SDK loads by name and hands each request of that channel.
package com.yy.mobile.framework.revenuesdk.payapi.payservice;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;

public abstract class DefaultPayMethod {
    public abstract void requestPay(Activity act, long uid, ProductInfo productInfo, String payload, IPayCallback<PurchaseInfo> callback);

    public abstract void requestPay(Activity act, long uid, String productId, String payload, IPayCallback<PurchaseInfo> callback);

    public abstract void requestSubscription(Activity act, long uid, String productId, String payload, IPayCallback<PurchaseInfo> callback);

    public abstract void updateSubscription(Activity act, long uid, String oldProductId, String newProductId,
                                            int prorationMode, String payload, IPayCallback<PurchaseInfo> callback);

    public abstract boolean queryHistoryPurchaseByProductId(String productId, IResult<PurchaseInfo> callback);

    public abstract boolean hasHangPayJob(Activity act, IResult<PurchaseInfo> callback);

    public abstract boolean hasHangSubscribeJob(Activity act, IResult<PurchaseInfo> callback);

    public abstract boolean isPayingStatus();

    public abstract boolean doHangJob(PurchaseInfo purchaseInfo, IResult<String> callback);

    public abstract void clearHangPayJob(int type, IResult<PurchaseInfo> callback);

    public abstract boolean isSupported(Activity act);

    public abstract void deleteLocalHangPayJob();
}
