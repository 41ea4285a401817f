/*
 * Declares an empty final class with no members in this package.
 */
package com.dorvarex.guestclient_sdk;

public final class GuestClientSdkMarker {
}
