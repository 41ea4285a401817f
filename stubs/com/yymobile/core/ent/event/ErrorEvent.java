// Stand-in for the YY ent protocol's error event (com.yymobile.core.ent.event.ErrorEvent): a request
// that the ent channel could not carry, with the request's context.
package com.yymobile.core.ent.event;

import com.duowan.baseapi.service.protocol.ProtocolMessage;

public class ErrorEvent {
    private final ProtocolMessage protocolMessage;
    private final String context;

    public ErrorEvent(ProtocolMessage protocolMessage, String context) {
        this.protocolMessage = protocolMessage;
        this.context = context;
    }

    public ProtocolMessage getProtocolMessage() {
        return protocolMessage;
    }

    public String getContext() {
        return context;
    }
}
