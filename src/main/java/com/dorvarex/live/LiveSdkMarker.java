/*
 * Declares an empty final class with no members in this package.
 */
package com.dorvarex.live;

public final class LiveSdkMarker {
}
