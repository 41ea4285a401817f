/*
 * Protocol service that creates one ProtocolCore on its first start call and keeps it, so later
 * start calls reuse it; stop leaves it in place.
 */
package com.duowan.yyprotocol;

import android.content.Context;
import android.support.annotation.NonNull;

import com.duowan.baseapi.service.protocol.IProtocolService;

public class YYProtocolService implements IProtocolService {
    ProtocolCore protocolCore;

    @Override
    public void start(@NonNull Context context) {
        if (null == protocolCore) {
            protocolCore = new ProtocolCore();
        }
    }

    @Override
    public void stop() {

    }
}
