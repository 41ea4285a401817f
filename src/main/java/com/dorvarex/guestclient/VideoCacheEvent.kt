/*
 * Carries whether a video finished caching and its URL; posted on RxBus.
 */
package com.dorvarex.guestclient

data class VideoCacheEvent(val isComplete: Boolean, val url:String?)
