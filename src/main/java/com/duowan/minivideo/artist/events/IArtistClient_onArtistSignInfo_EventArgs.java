/*
 * Immutable carrier for a sign-in info query response. It holds a result and response code, the
 * querying uid, the set of anchor ids, a date string, several int query flags and an app data
 * string. It also holds a map from Long keys to IsSignin2EntValue details. Each value is set once
 * in the constructor and read back through a matching getter, and the set and map are kept as
 * passed, with no copy.
 */
package com.duowan.minivideo.artist.events;

import com.duowan.minivideo.artist.IsSignin2EntValue;
import com.yy.mobile.util.DontProguardClass;

import java.util.Map;
import java.util.Set;

@DontProguardClass
public final class IArtistClient_onArtistSignInfo_EventArgs {
    private final int mResult;
    private final int mResCode;
    private final long mUid;
    private final Set<Long> mAnchorIdList;
    private final String mDate;
    private final int mWFilter;
    private final int mQueryAnchorSigninInfo;
    private final int mQueryUserAnchorTotalInfo;
    private final int mQueryUserAnchorRank;
    private final int mIsOw;
    private final Map<Long, IsSignin2EntValue> mIsSigninInfo;
    private final String mAppdata;

    /**
     * Takes twelve positional values. wFilter, queryAnchorSigninInfo, queryUserAnchorTotalInfo,
     * queryUserAnchorRank and isOw are five ints in a row, so swapping two of them at a call site
     * still compiles and silently stores each value under the wrong getter. Callers must match
     * this exact order.
     */
    public IArtistClient_onArtistSignInfo_EventArgs(int result, int resCode, long uid, Set<Long> anchorIdList, String date, int wFilter, int queryAnchorSigninInfo, int queryUserAnchorTotalInfo, int queryUserAnchorRank, int isOw, Map<Long, IsSignin2EntValue> isSigninInfo, String appdata) {
        this.mResult = result;
        this.mResCode = resCode;
        this.mUid = uid;
        this.mAnchorIdList = anchorIdList;
        this.mDate = date;
        this.mWFilter = wFilter;
        this.mQueryAnchorSigninInfo = queryAnchorSigninInfo;
        this.mQueryUserAnchorTotalInfo = queryUserAnchorTotalInfo;
        this.mQueryUserAnchorRank = queryUserAnchorRank;
        this.mIsOw = isOw;
        this.mIsSigninInfo = isSigninInfo;
        this.mAppdata = appdata;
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
    
    public Set<Long> getAnchorIdList(){
        return mAnchorIdList;
    }
    
    public String getDate(){
        return mDate;
    }
    
    public int getWFilter(){
        return mWFilter;
    }
    
    public int getQueryAnchorSigninInfo(){
        return mQueryAnchorSigninInfo;
    }
    
    public int getQueryUserAnchorTotalInfo(){
        return mQueryUserAnchorTotalInfo;
    }
    
    public int getQueryUserAnchorRank(){
        return mQueryUserAnchorRank;
    }
    
    public int getIsOw(){
        return mIsOw;
    }
    
    public Map<Long, IsSignin2EntValue> getIsSigninInfo(){
        return mIsSigninInfo;
    }
    
    public String getAppdata(){
        return mAppdata;
    }
}
