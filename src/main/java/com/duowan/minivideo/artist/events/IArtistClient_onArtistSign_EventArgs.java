/*
 * Immutable carrier for a single sign-in response. It holds a result and response code, the uid
 * and anchor id, and the same counters as IsSignin2EntValue, with the anchor's daily count named
 * anchorTodaySignCount here. Each value is set once in the constructor and read back through a
 * matching getter.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public final class IArtistClient_onArtistSign_EventArgs {
    private final int mResult;
    private final int mResCode;
    private final long mUid;
    private final long mAnchorId;
    private final int mSeq;
    private final int mContCount;
    private final int mUserExperience;
    private final int mAnchorTodaySignCount;
    private final int mUserForAnchorTotalCount;
    private final int mMaxContSignCount;
    private final int mRank;

    /**
     * Eleven positional parameters, the last seven all ints from seq through rank. A call that
     * passes them in the wrong order still compiles and stores each counter under the wrong
     * getter, so callers must follow this order exactly.
     */
    public IArtistClient_onArtistSign_EventArgs(int result, int resCode, long uid, long anchorId, int seq, int contCount, int userExperience, int anchorTodaySignCount, int userForAnchorTotalCount, int maxContSignCount, int rank) {
        this.mResult = result;
        this.mResCode = resCode;
        this.mUid = uid;
        this.mAnchorId = anchorId;
        this.mSeq = seq;
        this.mContCount = contCount;
        this.mUserExperience = userExperience;
        this.mAnchorTodaySignCount = anchorTodaySignCount;
        this.mUserForAnchorTotalCount = userForAnchorTotalCount;
        this.mMaxContSignCount = maxContSignCount;
        this.mRank = rank;
    }
    
    public int getResult(){
        return mResult;
    }
    
    public int getResCode(){
        return mResCode;
    }
    
    public long getUid(){
        return mUid;
    }
    
    public long getAnchorId(){
        return mAnchorId;
    }
    
    public int getSeq(){
        return mSeq;
    }
    
    public int getContCount(){
        return mContCount;
    }
    
    public int getUserExperience(){
        return mUserExperience;
    }
    
    public int getAnchorTodaySignCount(){
        return mAnchorTodaySignCount;
    }
    
    public int getUserForAnchorTotalCount(){
        return mUserForAnchorTotalCount;
    }
    
    public int getMaxContSignCount(){
        return mMaxContSignCount;
    }
    
    public int getRank(){
        return mRank;
    }
}
