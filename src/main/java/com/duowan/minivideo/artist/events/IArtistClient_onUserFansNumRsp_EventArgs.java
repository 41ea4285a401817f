/*
 * Carries a fans-count response as public final fields: a result code, the uid and the count.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public final class IArtistClient_onUserFansNumRsp_EventArgs {

    public final int mResult;
    public final long mUid;
    public final int mCount;

    public IArtistClient_onUserFansNumRsp_EventArgs(int result, long uid, int count) {
        this.mResult = result;
        this.mUid = uid;
        this.mCount = count;
    }
}
