package com.dralavo.googlebilling;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Gets the store's details of the products asked for. */
public interface SkuDetailsListener {
    void onSkuDetails(List<SkuDetails> skuDetails);
}
