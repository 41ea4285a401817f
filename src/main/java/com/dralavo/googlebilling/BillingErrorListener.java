package com.dralavo.googlebilling;

/** Hears of a billing call that failed, with the store's response code. */
public interface BillingErrorListener {
    void onError(int code, String message);
}
