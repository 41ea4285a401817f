// Stand-in for the YY revenue SDK's Google Play billing client (its copy of the Play Billing Library 1.x): a billing
// service, not rebuilt. No store is on this host: setup ends with BILLING_UNAVAILABLE (3) and the client never gets
// ready; a purchase flow ends unpaid (onPurchasesUpdated with 3, no purchase); no purchase is owned or in the
// history, and a consume owns nothing. Listeners are called on the main thread.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    /** Play Billing's answer when no billing service is on the device. */
    public static final int BILLING_UNAVAILABLE = 3;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(BILLING_UNAVAILABLE));
    }

    public int isFeatureSupported(String feature) {
        return BILLING_UNAVAILABLE;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            main.post(() -> listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null));
        }
        return BILLING_UNAVAILABLE;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BILLING_UNAVAILABLE, null);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        main.post(() -> historyListener.onPurchaseHistoryResponse(BILLING_UNAVAILABLE, null));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(BILLING_UNAVAILABLE, purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
