package com.duowan.baseapi.service.protocol;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * A YY-protocol message: routed by its (max type, min type) pair; toString writes its body,
 * unString reads it.
 */
public interface ProtocolMessage {
    Uint32 getMaxType();

    Uint32 getMinType();

    void toString(ByteString target);

    void unString(ByteString data);
}
