/*
 * Describes one call to the "noizz" servant's getSubList function. getRequest supplies an empty
 * SubListReq to send, and newResponse supplies a fresh SubListRsp for the answer to be read into,
 * so calls share no state.
 */
package com.duowan.minivideo.localeditor.net.request;

import com.duowan.basesdk.wup.NZ.SubListReq;
import com.duowan.basesdk.wup.NZ.SubListRsp;
import com.duowan.taf.jce.JceStruct;
import com.yy.network.wup.WupRequest;

/**
 * Asks the subscription server for the subscriptions on sale (answered as SubListRsp).
 */
public class SubListRequest implements WupRequest {
    @Override
    public String getServantName() {
        return "noizz";
    }

    @Override
    public String getFuncName() {
        return "getSubList";
    }

    @Override
    public JceStruct getRequest() {
        return new SubListReq();
    }

    @Override
    public JceStruct newResponse() {
        return new SubListRsp();
    }
}
