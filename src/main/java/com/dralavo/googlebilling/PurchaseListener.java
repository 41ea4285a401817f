package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Hears of the purchases that a purchase flow completed. */
public interface PurchaseListener {
    void onPurchasesUpdated(List<Purchase> purchases);
}
