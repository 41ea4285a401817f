package com.duowan.baseapi.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.yymobile.core.ent.event.ErrorEvent;

import java.util.UUID;

/**
 * Base of the app's APIs that the darts registry hands out (ServiceLocator.getService).
 */
public abstract class BaseApi {

    /**
     * Sends an ent protocol request and answers its context; the answer comes on the event bus.
     * The YY protocol service of this app holds no ent channel, so the request fails at once with
     * an ErrorEvent carrying it.
     */
    protected String sendEntRequest(ProtocolMessage request) {
        String context = UUID.randomUUID().toString();
        EventBus.getInstance().post(new ErrorEvent(request, context));
        return context;
    }
}
