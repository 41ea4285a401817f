// Stand-in for the YY revenue SDK's Google Play billing client: told the purchases in the store's history.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
