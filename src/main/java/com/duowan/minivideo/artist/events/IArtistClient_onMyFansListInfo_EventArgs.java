/*
 * Immutable carrier for a fans-list info response: a result code, the uid, the anchor id, a
 * string-to-string info map and a limit.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public final class IArtistClient_onMyFansListInfo_EventArgs {
    private final int mResult;
    private final long mUid;
    private final long mAnchorId;
    /**
     * The prefix is applied to the parameter name mInfo, which gives mMInfo and the getter
     * getMInfo. The map is returned as passed, with no copy.
     */
    private final Map<String, String> mMInfo;
    private final int mLimit;
    
    public IArtistClient_onMyFansListInfo_EventArgs(int result, long uid, long anchorId, Map<String, String> mInfo, int limit) {
        this.mResult = result;
        this.mUid = uid;
        this.mAnchorId = anchorId;
        this.mMInfo = mInfo;
        this.mLimit = limit;
    }
    
    public int getResult(){
        return mResult;
    }
    
    public long getUid(){
        return mUid;
    }
    
    public long getAnchorId(){
        return mAnchorId;
    }
    
    public Map<String, String> getMInfo(){
        return mMInfo;
    }
    
    public int getLimit(){
        return mLimit;
    }
    
    
}
