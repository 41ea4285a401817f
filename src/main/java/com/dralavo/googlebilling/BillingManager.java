// Stand-in for the app's Google Play billing wrapper (com.dralavo.googlebilling.BillingManager): no
// store is reached. It answers as a store where this user has bought nothing and that sells nothing:
// no purchases, no product details, and every purchase flow fails.
package com.dralavo.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();
    private final List<PurchaseListener> purchaseListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void addPurchaseListener(PurchaseListener listener) {
        purchaseListeners.add(listener);
    }

    public void removePurchaseListener(PurchaseListener listener) {
        purchaseListeners.remove(listener);
    }

    public void queryPurchasesAsync(String skuType, PurchaseQueryListener listener, BillingErrorListener errorListener) {
        main.post(() -> listener.onQueryPurchases(Collections.emptyList()));
    }

    public void querySkuDetailsAsync(String sku, String skuType, SkuDetailsListener listener, BillingErrorListener errorListener) {
        main.post(() -> listener.onSkuDetails(Collections.emptyList()));
    }

    /** This user owns no purchase, so no token can be consumed. */
    public void consumePurchase(String purchaseToken, ConsumeListener listener, BillingErrorListener errorListener) {
        main.post(() -> errorListener.onError(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "item not owned"));
    }

    public void launchBillingFlow(Activity activity, SkuDetails skuDetails, BillingErrorListener errorListener) {
        main.post(() -> errorListener.onError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "billing unavailable"));
    }
}
