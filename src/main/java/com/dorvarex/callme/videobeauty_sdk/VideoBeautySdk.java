/*
 * An empty final class with no members.
 */
package com.dorvarex.callme.videobeauty_sdk;

public final class VideoBeautySdk {
}
