package com.dralavo.googlebilling;

/** Hears that a purchase was consumed, with its purchase token. */
public interface ConsumeListener {
    void onConsumed(String purchaseToken);
}
