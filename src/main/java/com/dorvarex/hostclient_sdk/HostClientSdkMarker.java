/*
 * Declares an empty final class with no members in this package.
 */
package com.dorvarex.hostclient_sdk;

public final class HostClientSdkMarker {
}
