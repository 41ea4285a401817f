package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.IMessageCallback

/**
 * Gets the answer of a request that [ServiceClient] sends: get() gives the empty message to parse it into.
 */
interface IMessageCallback2<T : MessageNano> : IMessageCallback<T>
