/*
 * Immutable carrier for an anchor fans-list response: a result code, the anchor id, one page of
 * fans as string-keyed maps, and the page number and page size. Every field is final and set once
 * in the constructor. The list reference is stored and returned as passed, so every holder of it
 * sees the same list.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

@DontProguardClass
public final class IArtistClient_onAnchorFansList_EventArgs {
    private final int mResult;
    private final long mAnchorId;
    private final List<Map<String, String>> mFansList;
    private final int mPageNo;
    private final int mPageSize;
    
    public IArtistClient_onAnchorFansList_EventArgs(int result, long anchorId, List<Map<String, String>> fansList, int pageNo, int pageSize) {
        this.mResult = result;
        this.mAnchorId = anchorId;
        this.mFansList = fansList;
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
    }
    
    public int getResult(){
        return mResult;
    }
    
    public long getAnchorId(){
        return mAnchorId;
    }
    
    public List<Map<String, String>> getFansList(){
        return mFansList;
    }
    
    public int getPageNo(){
        return mPageNo;
    }
    
    public int getPageSize(){
        return mPageSize;
    }
    
    
}
