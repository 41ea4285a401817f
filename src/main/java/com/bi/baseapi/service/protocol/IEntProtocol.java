package com.bi.baseapi.service.protocol;

import com.duowan.baseapi.service.protocol.ProtocolMessage;

/**
 * A YY-protocol entertainment message of the creation modules: routed by its (max type, min type)
 * pair, as any ProtocolMessage.
 */
public interface IEntProtocol extends ProtocolMessage {
}
