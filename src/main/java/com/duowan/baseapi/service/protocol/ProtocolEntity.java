package com.duowan.baseapi.service.protocol;

/**
 * A YY-protocol message; see {@link ProtocolMessage}.
 */
public interface ProtocolEntity extends ProtocolMessage {
}
