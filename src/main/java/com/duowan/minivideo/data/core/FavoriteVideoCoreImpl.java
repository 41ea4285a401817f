/*
 * Builds favorite-video protocol requests and sends them through sendEntRequest, returning the
 * String that call gives back. Construction registers the favorite-video protocols and this
 * instance with ServiceLocator. onEventBind and onEventUnBind attach and detach the generated
 * binder that routes ReceiveEvent and ErrorEvent into onReceive and onError. Each request method
 * wraps its arguments in Uint32 or Uint64 fields of a new request object.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.core.BaseApi;
import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.basesdk.core.ServiceLocator;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yymobile.core.ent.event.ErrorEvent;
import com.yymobile.core.ent.event.ReceiveEvent;

import java.util.List;

@DartsRegister(dependent = IFavoriteVideoCore.class)
public class FavoriteVideoCoreImpl extends BaseApi implements IFavoriteVideoCore, EventCompat {
    
    private static final String TAG = "FavoriteVideoCoreImpl";

    /**
     * Every construction re-runs registerProtocols and registers this instance as a service.
     */
    public FavoriteVideoCoreImpl() {
        FavoriteVideoProtocol.registerProtocols();
        ServiceLocator.register(this);
    }

    @Override
    public String addMyFavorTinyVideo(long resid) {
        MLog.info(TAG, "[addMyFavorTinyVideo]");
        FavoriteVideoProtocol.PAddMyFavorTinyVideoReq addMyFavorTinyVideoReq = new FavoriteVideoProtocol.PAddMyFavorTinyVideoReq();
        addMyFavorTinyVideoReq.resid = new Uint64(resid);
        return sendEntRequest(addMyFavorTinyVideoReq);
    }

    @Override
    public String queryMyFavorTinyVideo(long anchorUid, int startPosition, int count) {
        MLog.info(TAG, "[queryMyFavorTinyVideo] pageIndex=" + startPosition + ", pageSize=" + count);
        FavoriteVideoProtocol.PQueryMyFavorTinyVideoReq queryMyFavorTinyVideo = new FavoriteVideoProtocol.PQueryMyFavorTinyVideoReq();
        queryMyFavorTinyVideo.pageIndex = new Uint32(startPosition);
        queryMyFavorTinyVideo.pageSize = new Uint32(count);
        // Only a positive anchorUid adds the anchoruid entry; 0 or a negative value leaves
        // extendInfo without it.
        if (anchorUid > 0)
            queryMyFavorTinyVideo.extendInfo.put("anchoruid", String.valueOf(anchorUid));
        return sendEntRequest(queryMyFavorTinyVideo);
    }

    @Override
    public String queryFavorTinyVideoCount(long anchorUid) {
        FavoriteVideoProtocol.PQueryMyFavorTinyVideoCountReq pQueryMyFavorTinyVideoCountReq = new FavoriteVideoProtocol.PQueryMyFavorTinyVideoCountReq();
        // Unlike the list query, there is no positivity check, so the value is always sent,
        // wrapped as a Uint32.
        pQueryMyFavorTinyVideoCountReq.anchorUid = new Uint32(anchorUid);
        return sendEntRequest(pQueryMyFavorTinyVideoCountReq);
    }

    @Override
    public String delMyFavorTinyVideo(List<Uint64> resids) {
        MLog.info(TAG, "[delMyFavorTinyVideo] resids=" + resids);
        FavoriteVideoProtocol.PDelMyFavorTinyVideoReq pDelMyFavorTinyVideoReq = new FavoriteVideoProtocol.PDelMyFavorTinyVideoReq();
        // The caller's list object itself is placed in the request.
        pDelMyFavorTinyVideoReq.resids = resids;
        return sendEntRequest(pDelMyFavorTinyVideoReq);
    }

    @BusEvent
    public void onReceive(ReceiveEvent receiveEvent) {
    }

    @BusEvent
    public void onError(ErrorEvent errorEvent) {
        // Identifies the failed message by max type first and then by min type.
        ProtocolMessage protocolMessage = errorEvent.getProtocolMessage();
        if (protocolMessage.getMaxType().equals(FavoriteVideoProtocol.MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO)) {
            if (protocolMessage.getMinType().equals(FavoriteVideoProtocol.MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_REQ)) {
            }
        }

    }


    /**
     * Created lazily on first bind and kept for reuse across bind and unbind cycles.
     */
    private EventBinder mFavoriteVideoCoreImplSniperEventBinder;

    @Override
    public void onEventBind() {
        // Reusing one binder lets its invoke flag block a second subscription when onEventBind
        // runs twice.
        if (mFavoriteVideoCoreImplSniperEventBinder == null)
            mFavoriteVideoCoreImplSniperEventBinder  = new FavoriteVideoCoreImpl$$EventBinder<>();
        mFavoriteVideoCoreImplSniperEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Unbinding before any bind does nothing, because the binder is still null.
        if (mFavoriteVideoCoreImplSniperEventBinder  != null) {
            mFavoriteVideoCoreImplSniperEventBinder .unBindEvent();
        }
    }

}
