// Stand-in for the YY revenue SDK's Google Play billing client: told how the connection to the store went.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
