/*
 * Immutable carrier for a batch fans-count response: a result code, a uid, and a map from Uint32
 * keys to Uint32 counts. The map is stored and returned as passed, with no copy.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;

@DontProguardClass
public final class IArtistClient_onBatchQueryFansNumRsp_EventArgs {
    private final int mResult;
    private final long mUid;
    private final Map<Uint32, Uint32> mFansnumlist;

    public IArtistClient_onBatchQueryFansNumRsp_EventArgs(int result, long uid, Map<Uint32, Uint32> fansnumlist) {
        this.mResult = result;
        this.mUid = uid;
        this.mFansnumlist = fansnumlist;
    }

    public int getResult() {
        return mResult;
    }

    public long getUid() {
        return mUid;
    }

    public Map<Uint32, Uint32> getFansnumlist() {
        return mFansnumlist;
    }
}
