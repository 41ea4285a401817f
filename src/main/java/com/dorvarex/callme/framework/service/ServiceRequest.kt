package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano

/**
 * A request to a server's function; context comes back with its answer.
 */
class ServiceRequest(val functionName: String, val serverName: String, val message: MessageNano, val context: String)
