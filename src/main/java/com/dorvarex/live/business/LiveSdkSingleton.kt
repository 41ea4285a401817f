package com.dorvarex.live.business

/**
 * 类名：LiveSdkSingleton
 *
 */
object LiveSdkSingleton
