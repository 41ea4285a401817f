/*
 * Reports a video share: the constructor registers the protocol's messages, then reportShared logs
 * the resId, wraps it as an Int64 in a share request and returns whatever sendEntRequest returns
 * for it.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.core.BaseApi;
import com.duowan.baseapi.shenqu.IShenquCore;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;

@DartsRegister(dependent = IShenquCore.class)
public class ShenquCoreImpl extends BaseApi implements IShenquCore {

    public ShenquCoreImpl() {
        ShenquProtocol.registerProtocols();
    }

    @Override
    public String reportShared(long resId) {
        MLog.info("ShenquCoreImpl", "[reportShared] resId=" + resId);
        ShenquProtocol.AddShenquShareReq req = new ShenquProtocol.AddShenquShareReq();
        req.resId = new Int64(resId);
        return sendEntRequest(req);
    }
}
