/*
 * Carries a user fans-list response: a result code, the uid, a list of FansData records, an offset
 * and a list size. Unlike most of the event args, it exposes public final fields with no getters,
 * so readers access mFansDataList and the other fields directly.
 */
package com.duowan.minivideo.artist.events;

import com.duowan.minivideo.artist.FansData;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public final class IArtistClient_onUserFansListRsp_EventArgs {
    public final int mResult;
    public final long mUid;
    public final List<FansData> mFansDataList;
    public final int mOffset;
    public final int mListSize;

    public IArtistClient_onUserFansListRsp_EventArgs(int result, long uid, List<FansData> fansDataList, int offset, int listSize) {
        this.mResult = result;
        this.mUid = uid;
        this.mFansDataList = fansDataList;
        this.mOffset = offset;
        this.mListSize = listSize;
    }

}
