// Stand-in for the YY revenue SDK's Google Play billing client: told how a consume ended.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
