/*
 * Declares an empty final class with no fields or methods.
 */
package com.selnovel.live.gift_sdk;

public final class GiftSdk {
}
