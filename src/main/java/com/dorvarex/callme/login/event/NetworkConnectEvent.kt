/*
 * A SlyMessage that reports whether the network is now connected.
 */
package com.dorvarex.callme.login.event

import tv.athena.core.sly.SlyMessage

data class NetworkConnectEvent(val isConnected: Boolean): SlyMessage
