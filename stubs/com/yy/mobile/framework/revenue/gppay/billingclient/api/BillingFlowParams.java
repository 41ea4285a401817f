// Stand-in for the YY revenue SDK's Google Play billing client: what a purchase flow buys (sku, type "inapp" or
// "subs", the payload, and for a subscription change the old sku and proration mode).
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public class BillingFlowParams {
    String sku;
    String type;
    String payload;
    String oldSku;
    int prorationMode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setPayload(String payload) {
            params.payload = payload;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int prorationMode) {
            params.prorationMode = prorationMode;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
