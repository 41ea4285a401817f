package com.bi.baseapi.service.protocol;

import com.duowan.baseapi.service.protocol.ProtocolMessage;

/**
 * A YY-protocol message handed to the creation modules' services (the message center's service channel), routed
 * by its (max type, min type) pair as any ProtocolMessage.
 */
public interface YYProtocolMessage extends ProtocolMessage {
}
