package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Gets the purchases the user owns, of one product type. */
public interface PurchaseQueryListener {
    void onQueryPurchases(List<Purchase> purchases);
}
